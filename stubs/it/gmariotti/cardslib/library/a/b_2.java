// Stand-in for the card library's card, under the shrunk name the app uses: it holds the
// context; a(boolean) would allow swiping the card away, which the stand-in view has not.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

/**
 * Holds the constructor's context in v; a(boolean) ignores its argument.
 */
public class b_2
{
	protected Context v;

	public b_2(Context context)
	{
		this.v = context;
	}

	public void a(boolean swipeable)
	{
	}
}

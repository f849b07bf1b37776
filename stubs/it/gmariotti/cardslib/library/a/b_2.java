// Stand-in for the card library's card, under the shrunk name the app uses: it holds the
// context and whether the card may be swiped away.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2
{
	protected Context v;
	protected boolean swipeable = true;

	public b_2(Context context)
	{
		this.v = context;
	}

	public void a(boolean swipeable)
	{
		this.swipeable = swipeable;
	}
}

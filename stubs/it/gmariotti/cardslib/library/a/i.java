// Stand-in for the card library's card header, under the shrunk name the app uses: the layout
// it inflates, its title (A) and a(View), which fills the inflated header.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * Keeps only the layout id; the context is dropped and a(View) does nothing.
 */
public class i
{
	public String A;
	public final int layout;

	public i(Context context, int layout)
	{
		this.layout = layout;
	}

	public void a(View view)
	{
	}
}

// Stand-in for the card library's card with a list, under the shrunk names the app uses:
// a() makes the header, b() sets the card up, c() gives the rows, d() the row layout,
// a(c_2, View) binds a row, and w() builds the card from them.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * w() runs b(), then stores a() as the header and c() as the rows, which getHeader and getRows
 * return; click passes a row to any listener set through a_3.a.
 */
public abstract class a_2 extends b_2
{
	/** A row of the list. */
	public static class c_2
	{
		d_2 listener;
	}

	/** Listener for a click on a row. */
	public interface d_2
	{
		void a(c_2 row);
	}

	/** A row that belongs to a card and can take a click listener. */
	public static class a_3 extends c_2
	{
		public a_3(b_2 parentCard)
		{
		}

		public void a(d_2 listener)
		{
			this.listener = listener;
		}
	}

	private i header;
	private List<c_2> rows;

	public a_2(Context context)
	{
		super(context);
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c_2> c();

	public abstract int d();

	public abstract View a(c_2 row, View convertView);

	public void w()
	{
		b();
		header = a();
		rows = c();
	}

	public i getHeader()
	{
		return header;
	}

	public List<c_2> getRows()
	{
		return rows;
	}

	/** Hands a click on the row to its listener, if it has one. */
	public static void click(c_2 row)
	{
		if (row.listener != null)
		{
			row.listener.a(row);
		}
	}
}

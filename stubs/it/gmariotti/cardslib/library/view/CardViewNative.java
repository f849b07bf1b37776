// Stand-in for the card library's card view: it inflates the card's header and one row layout
// per row, binds them through the card, and hands each row's click to the row's listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;

/**
 * setCard clears the children and adds the header, bound, if there is one. It then adds one view
 * per row, inflated from d() and bound by the card, with each click sent to a_2.click.
 */
public class CardViewNative extends LinearLayout
{
	private a_2 card;

	public CardViewNative(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public a_2 getCard()
	{
		return card;
	}

	public void setCard(a_2 card)
	{
		this.card = card;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		i header = card.getHeader();
		if (header != null)
		{
			View headerView = inflater.inflate(header.layout, this, false);
			header.a(headerView);
			addView(headerView);
		}
		for (final a_2.c_2 row : card.getRows())
		{
			View rowView = card.a(row, inflater.inflate(card.d(), this, false));
			rowView.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					a_2.click(row);
				}
			});
			addView(rowView);
		}
	}

	/** Replaces the shown card with another. */
	public void a(a_2 card)
	{
		setCard(card);
	}
}

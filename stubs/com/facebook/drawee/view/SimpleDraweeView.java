// Stand-in for the image library's image view: it shows a controller's drawable resource; a
// URL it only remembers, as nothing is fetched from the network.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;

public class SimpleDraweeView extends ImageView
{
	private c_2 controller;

	public SimpleDraweeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public c_2 getController()
	{
		return controller;
	}

	public void setController(c_2 controller)
	{
		this.controller = controller;
		if (controller.request.resId != 0)
		{
			setImageResource(controller.request.resId);
		}
		else
		{
			setImageDrawable(null);
		}
	}
}

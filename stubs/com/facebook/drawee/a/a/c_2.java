// Stand-in for the image library's controller builder, under the shrunk name the app uses:
// a(request) sets the image and c() builds the controller that a SimpleDraweeView shows.
// Animations (a(boolean)) and reuse of the old controller (a(c_2)) have nothing to do here.
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public class c_2
{
	public b_2 request;

	public c_2 a(b_2 request)
	{
		this.request = request;
		return this;
	}

	public c_2 a(boolean autoPlay)
	{
		return this;
	}

	public c_2 a(c_2 oldController)
	{
		return this;
	}

	public c_2 c()
	{
		return this;
	}
}

// Stand-in for the image library's controller builder, under the shrunk name the app uses:
// a(request) sets the image, a(boolean) whether animations play, a(old controller) the
// controller it replaces, and c() builds the controller that a SimpleDraweeView shows.
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public class c_2
{
	public b_2 request;
	public boolean autoPlay;
	public c_2 oldController;

	public c_2 a(b_2 request)
	{
		this.request = request;
		return this;
	}

	public c_2 a(boolean autoPlay)
	{
		this.autoPlay = autoPlay;
		return this;
	}

	public c_2 a(c_2 oldController)
	{
		this.oldController = oldController;
		return this;
	}

	public c_2 c()
	{
		return this;
	}
}

/*
 * b() reads flag Ka and submits a callable to the matching executor. The callable builds a q00
 * from the context, d.e and a list describing the ancestors of view e. e() produces that list,
 * nearest parent first.
 */
package com.google.android.gms.internal.ads;

import client.ConfigSettings;

import futures.ResultFuture;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// Picks one of two executors depending on a flag.
public final class o00 implements l40 {
	
	/**
	 * Stops at a null parent or at one that isn't a View, such as the view root; that last parent
	 * is still recorded. indexInParent stays -1 for parents that are not a ViewGroup.
	 */
	private final List e() {
		List children = new ArrayList();
		ViewParent currentParentView;
		for (View currentChildView = this.e; currentChildView != null; currentChildView = (View) currentParentView) {

			currentParentView = currentChildView.getParent();

			if (currentParentView == null) break;

			int indexInParent = -1;
			if (currentParentView instanceof ViewGroup) indexInParent = ((ViewGroup) currentParentView).indexOfChild(currentChildView);

			Bundle info = new Bundle();
			info.putString("type", currentParentView.getClass().getName());
			info.putInt("index_of_child", indexInParent);

			children.add(info);
			if (!(currentParentView instanceof View)) break;
		}
		return children;
	}

	@Override
	public final int a() {
		return 3;
	}

	@Override
	public final ResultFuture b() {
		xg.a(this.c);
		og flag = xg.Ka;
		if ((Boolean) ConfigSettings.instance().read(flag)) {
			// e() runs inside the callable, so the hierarchy is read when the executor runs it,
			// not at this call.
			return this.b.P(() -> new q00(this.c, this.d.e, this.e()));
		}
		else {
			return this.a.P(() -> new q00(this.c, this.d.e, this.e()));
		}
	}

	public o00(gm0 executor, gm0 experimentExecutor, Context context, q90 s2Request, ViewGroup view) {
		this.a = executor;
		this.b = experimentExecutor;
		this.c = context;
		this.d = s2Request;
		this.e = view;
	}

	private final gm0 a;
	private final gm0 b;
	private final Context c;
	private final q90 d;
	private final View e;
}

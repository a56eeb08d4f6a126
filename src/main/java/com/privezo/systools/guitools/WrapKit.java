/*
 * Supplies an HTML editor kit whose view factory replaces plain text runs and plain paragraphs
 * with subclasses that can shrink to almost no width. The text runs may break at any character, so
 * text wraps to the pane even inside a word. Every other view comes from the stock factory
 * unchanged.
 */
package com.privezo.systools.guitools;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;
import javax.swing.text.html.ParagraphView;

/**
 * An HTML editor kit whose views wrap a line that is wider than the pane, also inside a long word.
 */
public class WrapKit extends HTMLEditorKit {
	private static final long serialVersionUID = 1L;
	private final ViewFactory factory = new HTMLFactory() {
		@Override
		public View create(final Element elem) {
			final View view = super.create(elem);
			// Only plain text runs: BRView is an InlineView too, and must keep forcing its break.
			if (view.getClass() == InlineView.class) {
				return new InlineView(elem) {
					@Override
					public int getBreakWeight(final int axis, final float pos, final float len) {
						// Any place in the text may break, so a word longer than the line wraps.
						return axis == View.X_AXIS ? GoodBreakWeight : super.getBreakWeight(axis, pos, len);
					}

					@Override
					public View breakView(final int axis, final int p0, final float pos, final float len) {
						if (axis == View.X_AXIS) {
							checkPainter();
							// getBoundedPosition finds the furthest offset from p0 whose text fits
							// in len at pos. The fragment therefore holds as many characters as
							// fit, wherever the words end.
							final int p1 = getGlyphPainter().getBoundedPosition(this, p0, pos, len);
							// A fragment that covers the whole run would match this view, so the
							// view itself is returned.
							if (p0 == getStartOffset() && p1 == getEndOffset())
								return this;
							return createFragment(p0, p1);
						}
						return super.breakView(axis, p0, pos, len);
					}

					@Override
					public float getMinimumSpan(final int axis) {
						return axis == View.X_AXIS ? 0 : super.getMinimumSpan(axis);
					}
				};
			}
			if (view.getClass() == ParagraphView.class) {
				return new ParagraphView(elem) {
					@Override
					protected SizeRequirements calculateMinorAxisRequirements(final int axis, SizeRequirements r) {
						r = super.calculateMinorAxisRequirements(axis, r);
						// A minimum width of 1 lets the paragraph narrow with the pane instead of
						// holding the width of its widest run.
						r.minimum = 1;
						return r;
					}
				};
			}
			return view;
		}
	};

	@Override
	public ViewFactory getViewFactory() {
		return factory;
	}
}

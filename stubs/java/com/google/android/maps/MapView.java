/*
 * Stand-in for the Google Maps v1 add-on's MapView (com.google.android.maps), with the members the
 * app calls; no API key is needed. It keeps the centre, the zoom and the overlays: the spans follow
 * the view size and the zoom as on the real map (256-pixel tiles, 2^zoom of them round the world).
 * A drag pans the centre and a tap goes to the overlays; it draws only the overlays and its child
 * views, which are placed by their MapView.LayoutParams.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private static final double MICRO_DEGREES = 360000000.0;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private volatile GeoPoint center = new GeoPoint(0, 0);
	private volatile int zoom = 1;
	private float lastX;
	private float lastY;
	private boolean dragged;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/** The latitude shown from the top to the bottom edge, in micro-degrees. */
	public int getLatitudeSpan() {
		return (int) Math.min(MICRO_DEGREES / 2, height() * microDegreesPerPixel());
	}

	/** The longitude shown from the left to the right edge, in micro-degrees. */
	public int getLongitudeSpan() {
		return (int) Math.min(MICRO_DEGREES, width() * microDegreesPerPixel());
	}

	/**
	 * The body is empty here, while the real MapView shows its built-in zoom controls when this is
	 * true; in this stub the zoom changes only through MapController.setZoom.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * The setting is ignored here, while the real MapView switches to satellite imagery.
	 */
	public void setSatellite(boolean on) {
	}

	public Projection getProjection() {
		return new Projection() {
			@Override
			public Point toPixels(GeoPoint in, Point out) {
				Point point = out != null ? out : new Point();
				double scale = microDegreesPerPixel();
				// Latitude scales linearly with pixels here, as in fromPixels below, while the
				// real map uses a Mercator projection, so away from the equator the vertical pixel
				// positions differ from the real ones.
				point.x = (int) Math.round(width() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) / scale);
				point.y = (int) Math.round(height() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) / scale);
				return point;
			}

			@Override
			public GeoPoint fromPixels(int x, int y) {
				double scale = microDegreesPerPixel();
				return new GeoPoint((int) (center.getLatitudeE6() - (y - height() / 2.0) * scale),
						(int) (center.getLongitudeE6() + (x - width() / 2.0) * scale));
			}
		};
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	int setZoom(int zoomLevel) {
		zoom = Math.max(1, Math.min(21, zoomLevel));
		requestLayout();
		invalidate();
		return zoom;
	}

	private double microDegreesPerPixel() {
		return MICRO_DEGREES / (256.0 * (1 << zoom));
	}

	/** The laid-out size, or the screen's before the first layout. */
	private int width() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	private int height() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragged || Math.abs(event.getX() - lastX) + Math.abs(event.getY() - lastY) > 10) {
				dragged = true;
				setCenter(getProjection().fromPixels((int) (width() / 2.0 - (event.getX() - lastX)),
						(int) (height() / 2.0 - (event.getY() - lastY))));
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(point, this)) {
						break;
					}
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			int x = 0;
			int y = 0;
			int alignment = LayoutParams.TOP_LEFT;
			if (params instanceof LayoutParams) {
				LayoutParams mapParams = (LayoutParams) params;
				alignment = mapParams.alignment;
				if (mapParams.mode == LayoutParams.MODE_MAP && mapParams.point != null) {
					Point at = getProjection().toPixels(mapParams.point, null);
					x = at.x;
					y = at.y;
				} else {
					x = mapParams.x;
					y = mapParams.y;
				}
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			if ((alignment & LayoutParams.CENTER_HORIZONTAL) != 0) {
				x -= width / 2;
			} else if ((alignment & LayoutParams.RIGHT) == LayoutParams.RIGHT) {
				x -= width;
			}
			if ((alignment & LayoutParams.BOTTOM) == LayoutParams.BOTTOM) {
				y -= height;
			} else if ((alignment & LayoutParams.CENTER_VERTICAL) != 0) {
				y -= height / 2;
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			// Each overlay is drawn once, with shadow false. The real MapView first calls draw
			// with shadow true on every overlay and then again with false, so no shadow layer is
			// ever drawn in this stub.
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, LayoutParams.TOP_LEFT);
	}

	/** Places a child at a map position (MODE_MAP) or at view pixels (MODE_VIEW). */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;
		public static final int LEFT = 0x03;
		public static final int RIGHT = 0x05;
		public static final int TOP = 0x30;
		public static final int BOTTOM = 0x50;
		public static final int CENTER_HORIZONTAL = 0x01;
		public static final int CENTER_VERTICAL = 0x10;
		public static final int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;
		public static final int TOP_LEFT = TOP | LEFT;
		public static final int BOTTOM_CENTER = BOTTOM | CENTER_HORIZONTAL;

		public int mode;
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.mode = MODE_MAP;
			this.point = point;
			this.alignment = alignment;
		}

		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height);
			this.mode = MODE_VIEW;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}

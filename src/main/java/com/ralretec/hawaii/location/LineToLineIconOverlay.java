package com.ralretec.hawaii.location;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/**
 * 시작, 도착 을 라인으로
 */
public class LineToLineIconOverlay extends Overlay {
	Bitmap mIcon;
	// 내위치
	GeoPoint mGeoPoint;
	Bitmap sIcon;
	// 목표점
	GeoPoint sGeoPoint;
	// 내아이콘
	int mOffsetX;
	int mOffsetY;
	// 목표점
	int sOffsetX;
	int sOffsetY;
	// 방향

	private float angle;
	private Bitmap directionIcon;

	/**
	 * @param myIcon
	 *            img
	 * @param targetIcon
	 *            img
	 * @param myPoint
	 *            1 geopoint
	 * @param targetPoint
	 *            2 geopoint
	 */
	public LineToLineIconOverlay(Bitmap myIcon, Bitmap targetIcon, GeoPoint myPoint, GeoPoint targetPoint) {
		mIcon = myIcon;
		sIcon = targetIcon;
		// 내위치 마커 위치
		mOffsetX = 0 - mIcon.getWidth() / 2;
		mOffsetY = 0 - mIcon.getHeight() / 2;

		// 목표 마커 위치
		sOffsetX = 0 - sIcon.getWidth() / 2;
		sOffsetY = 0 - sIcon.getHeight() / 2;

		// 위치 설정
		mGeoPoint = myPoint;
		sGeoPoint = targetPoint;
	}

	/**
	 * 내 위치 화살표 추가
	 * 
	 * @param me
	 * @param directionIcon
	 */
	public void addDirection(Bitmap me, Bitmap directionIcon, float angle) {
		// The offsets keep the values computed from the constructor's icon.
		this.angle = angle;
		this.directionIcon = directionIcon;
		this.mIcon = me;
	}

	/**
	 * 그려줌
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);

		// Only the non-shadow pass draws, so each marker is painted once per frame.
		if (!shadow) {
			Projection projection = mapView.getProjection();
			// 좌표 계산용 Point
			Point mPt = new Point();
			// 좌표 계산용Point
			Point sPt = new Point();
			// 위치구함
			projection.toPixels(mGeoPoint, mPt);
			mPt.offset(mOffsetX, mOffsetY);
			// 위치구함
			projection.toPixels(sGeoPoint, sPt);
			sPt.offset(sOffsetX, sOffsetY);

			// The line starts at the bottom centre of the own-position icon: top-left plus half
			// its width and its full height.
			int mvx = mPt.x + mIcon.getWidth() / 2;
			int mvy = mPt.y + mIcon.getHeight();

			int svx = sPt.x + sIcon.getWidth() / 2;
			int svy = sPt.y + sIcon.getHeight();
			// 선 객체
			Paint mPaint = new Paint();
			// 안티앨리어싱
			mPaint.setAntiAlias(true);
			// 선넓이
			mPaint.setStrokeWidth(3f);
			// 선 색상
			mPaint.setColor(Color.BLUE);

			// The line is drawn before the markers so that they cover its ends.
			canvas.drawLine(mvx, mvy, svx, svy, mPaint);
			// 내위치 마커 그림
			canvas.drawBitmap(mIcon, mPt.x, mPt.y, null);
			if (directionIcon != null) {
				// 회전용 객체
				Matrix matrix = new Matrix();
				// 각도 적용
				matrix.postRotate(angle);

				// 회전시킨 비트맵
				Bitmap rotated = Bitmap.createBitmap(directionIcon, 0, 0, directionIcon.getWidth(), directionIcon.getHeight(), matrix, true);
				// 회전시킨그림
				canvas.drawBitmap(rotated, mPt.x - rotated.getWidth()/2 + mIcon.getWidth()/2, mPt.y
						- rotated.getHeight()/2 + mIcon.getHeight()/2, null);
			}

			// 목표 마커 그림
			canvas.drawBitmap(sIcon, sPt.x, sPt.y, null);

		}
	}
}

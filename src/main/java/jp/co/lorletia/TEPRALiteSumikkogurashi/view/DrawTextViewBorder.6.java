package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ObjTypeInAPP;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextDecor;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TemplateInfo;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TextInfo;

/**
 * View that draws the label's resizable shapes, frame images and selection handles, and holds the
 * template's per-type limits.
 */
public class DrawTextViewBorder extends View {
	
	public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<DrawTextViewBorder.ResizeableShapeClass>();
	Paint centerElementPaint, centerPaint; //자소 Paint
	public Bitmap leftFrameImg = null, centerFrameImg = null, rightFrameImg = null;
	Bitmap closeBitmap;
	public String leftURL = "", centerURL = "", rightURL = "";
	public int frameType = 0;
	int disabledItem = -1;
	public Point offset = new Point(0, 0);

	private final int NO_SHAPEID = -1;
	public int currentShapeID = -1;

	public float shapeDiameter;
	public float minShapeWidth, minShapeHeight;
	
	public static boolean isShowDottedLine;
	public static boolean isElementLine = false;
	
	Rect cccccc = new Rect();

	public TemplateInfo templateInfo = new TemplateInfo();

	/**
	 * Kept at runtime so reflection can read it. It marks drawing state such as paints, bitmaps
	 * and handle points, as opposed to the shape's data fields.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface Exclude {}

	/**
	 * One placed element: text or image, its screen box from cornerPoint0 and size, and its
	 * handles when active.
	 */
	public class ResizeableShapeClass implements Cloneable {

		@Exclude
		Rect textBounds, textBoundsForLine;
		@Exclude
		public TextPaint textShapePaint;
		@Exclude
		Paint imgShapePaint, contextContextPaint, ballPaint, activeWhiteBlack, closeImgPaint, activeBorderPaint;
		@Exclude
		ArrayList<Point> ball = new ArrayList<Point>();

		public PointF cornerPoint0inDP;//센터에서 graph 사이즈 (dp)
		public String insertImgLink;// 吹き出しで使うinsertImgのlink情報
		public String imgIdDB;//「吹き出し」のID
		public float aspectRatio = 1f;
		@Exclude
		public Bitmap bitmapHori, bitmapVer;
		public int maxLineOrder;
		public TextOrImgEnum currentTextOrImage;
		public TextInfo textInfo;
		public Point cornerPoint0;// Y、Xの値は画面の0点からの位置
		@Exclude
		public Bitmap insertImg;

		public float maxLineWidth;
		public ObjTypeInAPP currentTypeInApp;

		int preHeight;
		public boolean isActive;

		public SizeManager size;//センターから自分のスクリーン上のHeight和Width
		public SizeManager sizeInDp;//センターから自分のDP上のHeight和Width

		public Boolean isImageRotate;// 画像を回転されたか

		@Exclude
		int ballAndLinecolor;

		public boolean isWhiteTextColor;

		// 吹き出しの行数
		public int linesInShape = 1;

		@Exclude
		boolean isCopy, underlineTemp;

		// 内部INNERクラスにparentが NULLになる場合を防止する
		private void fixParent(DrawTextViewBorder border) {
			try {
				// Sets the enclosing-instance field by reflection so that shapes created without
				// the outer view, for example by clone, can still reach shapeDiameter, closeBitmap
				// and the paints. If the field is not found, the error is only printed and the
				// parent stays as it was.
				Field field = ResizeableShapeClass.class.getDeclaredField("this$0");
				field.setAccessible(true);
				field.set(this, border);						
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		public void Init() {

			ball = new ArrayList<Point>();

			ballAndLinecolor = Color.rgb(146, 187, 85);
			activeBorderPaint = new Paint();
			activeBorderPaint.setStyle(Paint.Style.STROKE);
			activeBorderPaint.setStrokeWidth(5);
			activeBorderPaint.setColor(ballAndLinecolor);
			
			activeWhiteBlack = new Paint();
			activeWhiteBlack.setStyle(Paint.Style.FILL);
			activeWhiteBlack.setColor(Color.rgb(0, 0, 0));

			ballPaint = new Paint();
			ballPaint.setColor(ballAndLinecolor);
			ballPaint.setStrokeWidth(10);
			ballPaint.setAntiAlias(true);// 滑らかに
			ballPaint.setStyle(Paint.Style.FILL);// 内側を書く

			textShapePaint = new TextPaint();
			textShapePaint.setTypeface(CustomTool.getDefaultTypefaceNewSpec());
			textShapePaint.setColor(Color.BLACK);
			textShapePaint.setStyle(Paint.Style.FILL);// 内側を書く
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			textShapePaint.setAntiAlias(true);// 滑らかに
			textBounds = new Rect();
			textBoundsForLine = new Rect();
			
			// A stored SP size takes precedence. Otherwise the size is chosen by line count. A
			// linesInShape outside 1–3 leaves fontSizePxNew unchanged in this branch and leaves
			// the paint at its default size in the else branch.
			if(textInfo!=null && textInfo.fontSize1LineSP > 0){
				// Underline is restored only when saved sizes exist.
				textShapePaint.setUnderlineText(textInfo.underline);
				if(textInfo.fontSizeSpNew >0){
					textInfo.fontSizePxNew = CustomTool.convertSpToPx(textInfo.fontSizeSpNew);
				}else{
					float fs1 = CustomTool.convertSpToPx(textInfo.fontSize1LineSP);
					float fs2 = CustomTool.convertSpToPx(textInfo.fontSize2LinesSP);
					float fs3 = CustomTool.convertSpToPx(textInfo.fontSize3LinesSP);

					switch (linesInShape) {
					case 1:
						textInfo.fontSizePxNew = fs1;
						break;
					case 2:
						textInfo.fontSizePxNew = fs2;
						break;
					case 3:
						textInfo.fontSizePxNew = fs3;
						break;
					}
				}
				textShapePaint.setTextSize(textInfo.fontSizePxNew);
			}else{// 初めてデータをセット
				switch (linesInShape) {
					case 1:
						textShapePaint.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1);
						break;
					case 2:
						textShapePaint.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2);
						break;
					case 3:
						textShapePaint.setTextSize(DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3);
						break;
				}
			}			
			
			imgShapePaint = new Paint();
			imgShapePaint.setAntiAlias(true);
			closeImgPaint = new Paint();
			closeImgPaint.setAntiAlias(true);
			contextContextPaint = new Paint();
			contextContextPaint.setAntiAlias(true);
			contextContextPaint.setColor(Color.BLACK);
			// Handles are rebuilt last, after the paints exist.
			initBall();
		}
		
		/** 선택된 텍스트 모양에 이미지를 적용하고 다시 그림 */
		private void drawImageShape(Canvas canvas) {
			switch (currentTypeInApp) {
			case EMOJI:
			case PORTRAIT:
			case PICTURE_CAMERA:
			case TIMESTAMP:
			case ILLUSTRATION:
				if (isImageRotate != null && isImageRotate) {
					canvas.save();
					// Moves the origin to the bottom-left corner and turns it -90 degrees, so the
					// destination width runs upward. A 40×100 box (w×h) therefore draws into a
					// 100×40 rect. A null isImageRotate counts as not rotated.
					canvas.translate(cornerPoint0.x, cornerPoint0.y+ size.getHeight());
					canvas.rotate(-90);
					Rect rect0 = new Rect(0, 0, insertImg.getWidth(), insertImg.getHeight());
					Rect rect1 = new Rect(0, 0, (int)(size.getHeight()), (int)(size.getWidth()));
					canvas.drawBitmap(insertImg, rect0, rect1, imgShapePaint);
					canvas.restore();
					break;				
				}
				drawImg(canvas,cornerPoint0.x,cornerPoint0.y);
				break;
			default:
				drawImg(canvas,cornerPoint0.x,cornerPoint0.y);
				
				break;
			}
		}
		private void drawImg(Canvas canvas,int x, int y){
			Rect rect0 = new Rect(0, 0, insertImg.getWidth(), insertImg.getHeight());
			// Stretches the whole bitmap to the shape size; aspect ratio is not kept here.
			Rect rect1 = new Rect(x, y, (int)(size.getWidth() + x),(int)(size.getHeight() + y));
			canvas.drawBitmap(insertImg, rect0, rect1, imgShapePaint);
		}
		/** 활성화된 박스에 둘레선과 동그라미를 그려줌 */
		private void drawActiveBorder(Canvas canvas) {
			if (isActive) {
				canvas.drawRect(cornerPoint0.x, cornerPoint0.y, cornerPoint0.x + size.getWidth(), cornerPoint0.y + size.getHeight(), activeBorderPaint);

				// This local shadows the size field, which is why this.size is used below.
				int size = ball.size();
				for (int i = 0; i < size; i++) {
					Point p = ball.get(i);
					if (i != 0) {
						canvas.drawCircle(p.x, p.y, shapeDiameter/2, ballPaint);
					} else { // Delete shape ball
						// Index 0 is the delete handle. It is drawn at the top-left corner, not at
						// ball[0]. Offsetting by half the diameter centres the closeBitmap (scaled
						// to shapeDiameter) on that corner.
						canvas.drawBitmap(closeBitmap, cornerPoint0.x - shapeDiameter/2, cornerPoint0.y - shapeDiameter/2, closeImgPaint);
					}
				}	
				
				// 가운데 회전 점선을 그려준다
				if (DrawTextViewBorder.isShowDottedLine) {
					float yPos = MoveViewTouchListener.CENTER_TAPE_WHITE_Y;
						// 15000 px simply reaches past any canvas width, giving a full-width guide
						// line.
						canvas.drawLine(0, yPos, 15000f, yPos,
								centerPaint);	
				}
				// The shape's centre line is drawn only while the tape centre line is hidden.
				if(DrawTextViewBorder.isElementLine && DrawTextViewBorder.isShowDottedLine == false){
					float yPos = cornerPoint0.y+ this.size.getHeight()/2;
						canvas.drawLine(0, yPos, 15000f, yPos,
								centerElementPaint);
				}			
			}
		}
		/**
		 * 터치한 좌표가 동그라미 안에 있는지를 판정 비어있으면 (-1)를 리턴
		 * 
		 * @param touched 터치한 좌표
		 * @return 동그라미의 번호
		 */
		public int GetTouchedBall(Point touched) {

			for (int j = 0, size = this.ball.size(); j < size; j++) {
				Point ball = this.ball.get(j);

				// The hit box is a square of half-side shapeDiameter, twice the drawn radius.
				// Edges are excluded. The lowest index wins where boxes overlap, so the delete
				// handle takes priority. With a diameter of 50 and a ball at (100,100), x must lie
				// in (50,150).
				if (touched.x > ball.x - shapeDiameter && touched.x < ball.x + shapeDiameter) {
					if (touched.y > ball.y - shapeDiameter && touched.y < ball.y + shapeDiameter) {
						return j;
					}
				}
			}

			return -1;
		}
	}
	
	/**
	 * Below 500 px the sizes scale with the screen: 480 gives a diameter of 24 and a minimum of
	 * 48. From 500 to 800 they are fixed at 23/46, and above that at 50/100.
	 */
	public void setDefaultDiameter() {
		if (DefineClass.SCREEN_WIDTH < 500) {
			shapeDiameter = DefineClass.SCREEN_WIDTH * 0.05f;
			minShapeWidth = DefineClass.SCREEN_WIDTH * 0.1f;
			
		}
		else if (DefineClass.SCREEN_WIDTH <= 800) {
			shapeDiameter = 23;
			minShapeWidth = 46;
		}
		else {
			shapeDiameter = 50;
			minShapeWidth = 100;
		}
		minShapeHeight = minShapeWidth;

		// Rescales the current closeBitmap, so it must be non-null before this call. The
		// float-to-int cast truncates.
		closeBitmap = Bitmap.createScaledBitmap(closeBitmap, (int) shapeDiameter, (int) shapeDiameter, false);
	}
	
	// フレームを適用
		public void setFrameBitmap(Bitmap leftFrame, Bitmap centerFrame, Bitmap rightFrame) {
			// The previous bitmaps are recycled, so no caller may keep drawing with them after
			// this.
			if (leftFrameImg != null) {
				leftFrameImg.recycle();
				leftFrameImg = null;
			}
			if (centerFrameImg != null) {
				centerFrameImg.recycle();
				centerFrameImg = null;
			}
			if (rightFrameImg != null) {
				rightFrameImg.recycle();
				rightFrameImg = null;
			}

			leftFrameImg = leftFrame;
			centerFrameImg = centerFrame;
			rightFrameImg = rightFrame;
		}

		public void setFrameURL(String left, String center, String right) {
			leftURL = left;
			centerURL = center;
			rightURL = right;
		}

		public int limitEmoji ;
		public int limitPortrait ;
		public int limitPictureCamera ;
		public int limitBorder ;
		public int limitTimestamp ;
		public int limitText;
		
		public void setLimitToSaveDb(){
			templateInfo.templateLimitEmoji = limitEmoji;
			templateInfo.templateLimitPortrait = limitPortrait;
			templateInfo.templateLimitPictureCamera = limitPictureCamera;
			templateInfo.templateLimitBorder = limitBorder;
			templateInfo.templateLimitTimestamp = limitTimestamp;
			templateInfo.templateLimitText = limitText;
		}
		/** 텍스트모양에 색깔을 칠함 */
		public void setTextColor(ResizeableShapeClass rsc) {
			if (rsc.isWhiteTextColor) {
				rsc.textShapePaint.setColor(Color.WHITE);
			} else {
				rsc.textShapePaint.setColor(Color.BLACK);
			}
		}
		
		public void setTouchAreaDiameter(int diameterPx){
			shapeDiameter = diameterPx;
			// Keeps the same rule as setDefaultDiameter: the minimum size is twice the handle
			// diameter.
			minShapeWidth = minShapeHeight = diameterPx * 2;
			closeBitmap = Bitmap.createScaledBitmap(closeBitmap, (int) shapeDiameter, (int) shapeDiameter, false);
			this.invalidate();
		}
		
		// 縦書き<->横書き
		public void setVerticalToShape(boolean isVer) {
			ResizeableShapeClass currentActiveShape = getActiveShape();
			if (currentActiveShape.currentTextOrImage == TextOrImgEnum.TEXT) {
				currentActiveShape.textInfo.rotate = isVer;	
				if(isVer){//Rotate : (1)横 → 縦
					drawTextToBitmapVerticalShare(currentActiveShape, null);					
				}else{//Rotate : (2)縦 → 横				
					drawTextToBitmapHoriShareNEW(currentActiveShape, null);					
				} 
			
			} else {
				// Images rotate by swapping width and height. Handles must then be rebuilt to
				// match the new box.
				float tempWidth = currentActiveShape.size.width;// 回転後の幅
				currentActiveShape.size.width = currentActiveShape.size.height;
				currentActiveShape.size.height = tempWidth;
				currentActiveShape.isImageRotate = isVer;
				currentActiveShape.initBall();
			}
			this.invalidate();

		}

		public void settingFrame() {
			templateInfo.frame = frameType;
			templateInfo.leftURL = "";
			templateInfo.centerURL = "";
			templateInfo.rightURL = "";
			// All three URLs are copied only when leftURL is non-empty, with the "border/" prefix
			// stripped. Otherwise all three are stored empty.
			if (leftURL.length() > 0) {
				templateInfo.leftURL = leftURL.replace("border/", "");
				templateInfo.centerURL = centerURL.replace("border/", "");
				templateInfo.rightURL = rightURL.replace("border/", "");
			}
		}

		// 이전 디자인 지원 --글씨 크기조정
		public void supportOldDesignFontSize() {
			for (ResizeableShapeClass rsc : shapeArray) {
				if (rsc.currentTextOrImage == TextOrImgEnum.TEXT && rsc.textInfo != null) {
					// The negated test also catches NaN. Each missing per-line size falls back to
					// SP_TO_PX_22. A line count outside 1–3 leaves fontSizePxNew unset.
					if (!(rsc.textInfo.fontSizePxNew > 0)) {
						// 既存ファイルを開く場合
						float fs1;
						float fs2;
						float fs3;
						if (rsc.textInfo.fontSize1Line > 0) {
							fs1 = rsc.textInfo.fontSize1Line;
						} else {
							fs1 = DefineClass.SP_TO_PX_22;
						}
						if (rsc.textInfo.fontSize2Lines > 0) {
							fs2 = rsc.textInfo.fontSize2Lines;
						} else {
							fs2 = DefineClass.SP_TO_PX_22;
						}
						if (rsc.textInfo.fontSize3Lines > 0) {
							fs3 = rsc.textInfo.fontSize3Lines;
						} else {
							fs3 = DefineClass.SP_TO_PX_22;
						}
						switch (rsc.linesInShape) {
						case 1:

							rsc.textInfo.fontSizePxNew = fs1;

							break;
						case 2:

							rsc.textInfo.fontSizePxNew = fs2;
							break;
						case 3:

							rsc.textInfo.fontSizePxNew = fs3;
							break;
						}

					}
				}

			}
		}
		
		public void updateAlign(int alignId) {
			ResizeableShapeClass shape = getActiveShape();
			if (alignId == 0) {
				shape.textInfo.align = 0;	
			} else if (alignId == 1) {
				shape.textInfo.align = 1;
			} else {
				// Any id other than 0 or 1 is treated as 2.
				shape.textInfo.align = 2;
			}
		
			if(shape.textInfo.rotate){
				drawTextToBitmapVerticalShare(shape, null); 				
			}else{				
				drawTextToBitmapHoriShareNEW(shape, null);
			}			
			this.invalidate();
		}
		
		public void updateDrawDecor(TextDecor.TextDecorEnum id) {
			ResizeableShapeClass currentActiveShape = getActiveShape();
			switch (id) {
			case BOLD:
				currentActiveShape.setBoldItalic(true);
				break;

			case ITALIC:
				currentActiveShape.setBoldItalic(false);
				break;

			case UNDERLINE:
				currentActiveShape.setUnderline();
				break;

			default:
				LogUtil.LogI("Default...");
				break;
			}
			if(currentActiveShape.textInfo.rotate){
				drawTextToBitmapVerticalShare(currentActiveShape, null); 				
			}else{				
				drawTextToBitmapHoriShareNEW(currentActiveShape, null);
			}			
			this.invalidate();
		}
		
		public void updateFontFamily(int fontCase) {
			ResizeableShapeClass currentActiveShape = getActiveShape();
			currentActiveShape.textInfo.fontName = fontCase;
			currentActiveShape.setTextPaintFontFamily();
			
			if(currentActiveShape.textInfo.rotate){
				drawTextToBitmapVerticalShare(currentActiveShape, null); 				
			}else{				
				drawTextToBitmapHoriShareNEW(currentActiveShape, null);
			}
			this.invalidate();
		}
		// updateFontSize : 글자크기 바꾸면서 해당 객체에 바꾸는 순간 새로 그려줌
		public float updateFontSize(float changeFontSizePx, boolean isPlus) {
			ResizeableShapeClass currentActiveShape = getActiveShape();
			float width0 = currentActiveShape.getTextSizeTextInfo();
			// The change is added to the current size, so a negative value shrinks it. The value
			// returned is the requested size, not the fitted width.
			float preSize = changeFontSizePx + width0;
			currentActiveShape.saveTextSizeTextInfo(preSize);
			currentActiveShape.setTextSizeFromTextInfo();
			float width1 = currentActiveShape.getTextSizeTextInfo();
			float width = CustomTool.getFitTextWidth(currentActiveShape.size, width1, width0);
			float height;
			// Height follows aspectRatio by orientation. In landscape, a width of 200 with ratio 2
			// gives a height of 100. In portrait it gives 400.
			if (currentActiveShape.size.getWidth() > currentActiveShape.size.getHeight()) {
				height = width / currentActiveShape.aspectRatio;
			} else {
				height = width * currentActiveShape.aspectRatio;
			}
			currentActiveShape.size.set(width, height);
			currentActiveShape.initBall();
			

			this.invalidate();
			return preSize;
		}
		
		public void updateSpaceObj(Bitmap spaceObj, String pictureUrl) {
			ResizeableShapeClass shape = getActiveShape();
			// The shape takes the bitmap's pixel size, and text holds the picture URL for this
			// shape.
			shape.size.setWidth(spaceObj.getWidth());
			shape.size.setHeight (spaceObj.getHeight());
			shape.insertImg = spaceObj;
			shape.textInfo.text = pictureUrl;
			shape.initBall();
			this.invalidate();
		}
	
		public void updateTextObj(String text) {
			ResizeableShapeClass currentShape = getActiveShape();

			ArrayList<String> tempArray = new ArrayList<String>();
			int lineNumber = CustomTool.countLines(text);
			// split drops trailing empty strings, so the padding below restores blank lines that
			// countLines still counts. Joining with "\n" also turns "\r\n" into "\n".
			String lineTexts[] = text.split("\\r?\\n");
			if (lineNumber == 0) {
				// 行がない
				return;
			} else if (lineTexts.length < lineNumber) {
				// 足りない行を空文字で補う
				for (int i = 0; i < lineNumber; i++) {
					if (i < lineTexts.length) {
						tempArray.add(lineTexts[i]);
					} else {
						tempArray.add("");
					}
				}
				lineTexts = tempArray.toArray(new String[0]);
			}
			// Only 1 to 3 lines are composed. For more, the switch adds nothing and the stored
			// text becomes empty.
			currentShape.linesInShape = lineNumber;
			Paint textPaint = currentShape.textShapePaint;
			
			StringBuilder stringBuilder = new StringBuilder();
			textPaint.setTextSize(currentShape.textInfo.fontSizePxNew);
			switch (lineNumber) {
			case 3:
				stringBuilder.append(lineTexts[0]).append("\n").append(lineTexts[1]).append("\n").append(lineTexts[2]);
				break;
			case 2:
				stringBuilder.append(lineTexts[0]).append("\n").append(lineTexts[1]);
				break;
			case 1:
				stringBuilder.append(lineTexts[0]);
				break;
			}

			currentShape.textInfo.text = stringBuilder.toString();
			currentShape.initBall();

			if(currentShape.textInfo.rotate){//縦
				drawTextToBitmapVerticalShare(currentShape, null);				
			}else{//横
				drawTextToBitmapHoriShareNEW(currentShape, null); 
			}			
			this.invalidate();
		}
	
	/**
	 * 선택한 object에 worB변동사항 생김
	 */
	public void updateWhiteBlack() {
		ResizeableShapeClass currentActiveShape = getActiveShape();
		
		// Every change to text content or style ends with a re-render in the current direction,
		// then invalidate.
		if(currentActiveShape.textInfo.rotate){
			drawTextToBitmapVerticalShare(currentActiveShape, null); 				
		}else{				
			drawTextToBitmapHoriShareNEW(currentActiveShape, null);
		} 
		this.invalidate();
	}

	public DrawTextViewBorder(Context _context, AttributeSet _attrs, int _defStyle) {
		super(_context, _attrs, _defStyle);

		initialize();
	}

	public DrawTextViewBorder(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		initialize();
	}

}

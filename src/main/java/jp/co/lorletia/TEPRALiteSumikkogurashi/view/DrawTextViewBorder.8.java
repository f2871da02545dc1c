package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.FontData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TextInfo;
import util.TextCheck;

public class DrawTextViewBorder extends View {
	
	////////////////////////////////////////////////////////////// Public shape size class **
	public class ResizeableShapeClass implements Cloneable {
		
		////////////////////////////////////////////////////////////// Fields **
		
		@Exclude
		ArrayList<Point> ball = new ArrayList<>();
		public Point cornerPoint0;
		@Exclude
		Rect textBoundsForLine, textBounds;
		int preHeight;
		@Exclude
		public TextPaint textShapePaint;
		public SizeManager size;
		public TextInfo textInfo;
		public int linesInShape = 1;
		// Indicate the order of lines for line that have max width text
		public int maxLineOrder;
		public boolean isWhiteTextColor;
		
		/**
		 * This returns 0 when the line index is outside the sizes given.
		 */
		public float getRealWidthByLine(int line, SizeManager... sizes) {
			for (int i = 0, sizesLength = sizes.length; i < sizesLength; i++) {
				SizeManager s = sizes[i];
				if (line == i) {
					return s.getWidth();
				}
			}
			
			return 0;
		}
		
		/**
		 * This does nothing when the line index is outside the sizes given.
		 */
		public void setRealWidthOfLine(int line, float newWidth, SizeManager... sizes) {
			for (int i = 0, sizesLength = sizes.length; i < sizesLength; i++) {
				SizeManager s = sizes[i];
				if (line == i) {
					s.setWidth(newWidth);
				}
			}
		}
		
		public void minusRealWidthOfLine(int line, float newWidth, SizeManager... sizes) {
			for (int i = 0, sizesLength = sizes.length; i < sizesLength; i++) {
				SizeManager s = sizes[i];
				if (line == i) {
					s.setWidth(s.getWidth() - newWidth);
				}
			}
		}
		
		/**
		 * A line's height only grows; a smaller value never shrinks it.
		 */
		public void setRealHeightOfLine(int line, float newHeight, SizeManager... sizes) {
			for (int i = 0, sizesLength = sizes.length; i < sizesLength; i++) {
				SizeManager s = sizes[i];
				if (line == i) {
					s.setHeight(Math.max(s.getHeight(), newHeight));
				}
			}
		}
		
		// x position of a vertical text line when the shape holds 2 lines
		public float getXPos2LinesVER(int line, SizeManager s1, SizeManager s2) {
			float startX = 0;
			
			if (line == 1) {
				startX += (float) (size.getHeight() * 0.5) - size.getHeight() * 0.2f;
			}
			else {
				startX += (float) ((size.getHeight() + 50) * 0.5);
			}
			
			return startX;
		}
		
		// x position of a vertical text line when the shape holds 3 lines
		public float getXPos3LinesVER(int line, SizeManager s1, SizeManager s2, SizeManager s3) {
			float startX = 0;
			
			if (line == 2) {
				startX += (float) (size.getHeight() * 0.5) - size.getHeight() * 0.1f;
			}
			else if (line == 1) {
				startX += (float) (size.getHeight() * 0.5);
			}
			else {
				startX += (float) (size.getHeight() * 0.5) + size.getHeight() * 0.1f;
			}
			
			return startX;
		}
		
		//crop vertical
		
		public int getXRightCropVER(SizeManager... sizes) {
			float max = 0;
			for (SizeManager s : sizes) {
				max = Math.max(max, s.getWidth());
			}
			
			return (int) (size.getWidth() - max);
		}
		
		public int getXCenterCropVER(SizeManager... sizes) {
			float max = 0;
			for (SizeManager s : sizes) {
				max = Math.max(max, s.getWidth());
			}
			
			return (int) (size.getWidth() / 2 - max / 2);
		}
		
		public int getYCrop2LinesVER(SizeManager s1, SizeManager s2) {
			return (int) (size.getHeight() * 0.75f - s2.getHeight() / 2 - 12 - s1.getHeight()) - 2;
		}
		
		public int getYCrop3LinesVER(SizeManager s1, SizeManager s2, SizeManager s3) {
			return (int) (size.getHeight() * 0.8333333f - s3.getHeight() / 2 - 12 - s2.getHeight() - 12 - s1.getHeight());
		}
		
		public int getCropAreaVER(SizeManager... sizes) {
			float result = 0.f;
			for (SizeManager s : sizes) {
				result = Math.max(result, s.getWidth());
			}
			
			return (int) result;
		}
		
	////////////////////////////////////////////////////////////// Custom functions **
		
		public Bitmap drawMultiple3Lines(Canvas canvas, int line, String text, Bitmap croppedBM, SizeManager s1, SizeManager s2, SizeManager s3, int spacing) {
			
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			// read by char
			ArrayList<String> strArr = new ArrayList<>();
			// The pattern groups one base code point with any combining marks after it, so an
			// accented letter is drawn as one unit. A mark with no base before it, such as at the
			// start of the text, is never matched and is dropped.
			Pattern ptn = Pattern.compile("\\P{M}\\p{M}*+");
			Matcher matcher = ptn.matcher(text);
			while (matcher.find()) {
				strArr.add(matcher.group());
			}
			
			int lenghtStrArr = strArr.size();
			
			// Draw and measure
			float xTextPos, yTextPos = 0;
			String lastStr;
			textShapePaint.getTextBounds(text, 0, text.length(), textBoundsForLine);
			// reapply the font size stored in the text info
			setTextSizeFromTextInfo();
			// The widest char bound becomes the line's height across the column.
			// setRealHeightOfLine only ever raises it.
			setRealHeightOfLine(line, getMaxWidthInTextEvenEmpty(text), s1, s2, s3);
			
			xTextPos = getXPos3LinesVER(line, s1, s2, s3);
			
			// total length of the line, with 15px between chars
			int defaultMinTotalHeight = Math.abs(lenghtStrArr - 1) * 15;
			float totalHeightOfStr = CustomTool.getSumHeightOfStringWithSpecialChar(text, textShapePaint) + defaultMinTotalHeight;
			// The width already stored for this line is added on, so the stored width grows on
			// each call for the same line. The total is also what centring uses below.
			totalHeightOfStr += getRealWidthByLine(line, s1, s2, s3);
			
			setRealWidthOfLine(line, totalHeightOfStr, s1, s2, s3);
			
			//get first word
			float firstWord = lenghtStrArr > 0 ? Math.max(spacing, CustomTool.getTextBoundHeightWithoutBottom(String.valueOf(strArr.get(0)), textShapePaint)) : 15;
			// Align 0 starts at the top. Align 1 centres, for example width 600, total 300 and
			// first char 40 give 40 + 150 = 190. Align 2 starts near the far end and is drawn
			// backwards. Any other value starts at 0 plus nothing.
			switch (textInfo.align) {
				case 0:
					yTextPos = 0; // default
					yTextPos += firstWord;
					break;
				case 1:
					yTextPos = 0; // default
					yTextPos += firstWord;
					yTextPos += size.getWidth() / 2 - totalHeightOfStr / 2;
					break;
				case 2:
					yTextPos = 0; // default
					yTextPos += firstWord;
					yTextPos += size.getWidth() - spacing;
					break;
			}
			
			// right alignment draws from the last char backwards
			preHeight = 0;
			if (textInfo.align != 2) {
				for (int i = 0; i < lenghtStrArr; i++) {
					lastStr = String.valueOf(strArr.get(i));
					List<String> listStringVerticalSpecial = Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR);
					
					// if meet with special char (<space> if need)
					if (listStringVerticalSpecial.contains(lastStr)) {
						yTextPos = drawSpecial3Lines(canvas, lastStr, line, yTextPos, s1, s2, s3);
					}
					else {
						textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
						preHeight = textBounds.height(); // for last string
						
						if (i != 0) {
							// With a glyph 40 tall and bottom 5, the baseline moves down 50.
							yTextPos += (float) (Math.max(preHeight, textBounds.height()) - textBounds.bottom + 15);
						}
						
						// compensate for space char
						if (lastStr.trim().isEmpty()) {
							yTextPos += 20;
						}
						
						canvas.drawText(lastStr, xTextPos, yTextPos, textShapePaint);
						yTextPos += 15;
					}
				}
			}
			else {
				// This is true when the char drawn just before, which comes later in the text, was
				// special. In that case preHeight holds a rotated glyph width, not a height.
				boolean meetSpecialLastTime = false;
				for (int i = lenghtStrArr - 1; i >= 0; i--) {
					lastStr = String.valueOf(strArr.get(i));
					List<String> listStringVerticalSpecial = Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR);
					
					// if meet with special char (<space> if need)
					if (listStringVerticalSpecial.contains(lastStr)) {
						textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
						// The last char of the text is drawn first and gets 55 instead of 30.
						yTextPos += -(i != lenghtStrArr - 1 ? (textBounds.height() - textBounds.bottom + 30) : (textBounds.height() - textBounds.bottom + 55));
						
						// compensate for space char
						if (lastStr.trim().isEmpty()) {
							yTextPos -= 20;
						}
						
						yTextPos -= 15;
						yTextPos = drawSpecial3Lines2(canvas, lastStr, line, yTextPos, i == lenghtStrArr - 1, s1, s2, s3);
						
						// The rotated glyph's width is kept for the next char and for
						// drawSpecial3Lines2.
						preHeight = textBounds.width();
						yTextPos -= 15;
						meetSpecialLastTime = true;
					}
					else {
						textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
						
						float minusYTextPOs;
						// This is the char just before a trailing special char.
						if (i == lenghtStrArr - 2 && meetSpecialLastTime) {
							minusYTextPOs = textBounds.height() - textBounds.bottom;
						}
						else {
							minusYTextPOs = i != lenghtStrArr - 1 && meetSpecialLastTime
									? textBounds.height() + preHeight - textBounds.bottom + 15
									: Math.max(preHeight, textBounds.height()) - textBounds.bottom;
						}
						yTextPos += -(minusYTextPOs);
						
						// compensate for space char
						if (lastStr.trim().isEmpty()) {
							yTextPos -= 20;
						}
						
						canvas.drawText(lastStr, xTextPos, yTextPos, textShapePaint);
						preHeight = textBounds.height(); // for last string
						
						yTextPos -= 15;
						meetSpecialLastTime = false;
					}
				}
			}
			
			// Crop
			int cropArea = getCropAreaVER(s1, s2, s3);
			boolean isWhite = this.isWhiteTextColor;
			if (cropArea > 0) {
				if (lenghtStrArr > 0) {
					croppedBM = DrawTextViewBorder.cropTopBitmap(croppedBM, isWhite);
					if (!TextCheck.skipsBottomCrop(textInfo.text)) {
						croppedBM = DrawTextViewBorder.cropBottomBitmap(croppedBM, isWhite);
					}
					croppedBM = DrawTextViewBorder.cropLeftBitmap(croppedBM, isWhite, 0);
					croppedBM = DrawTextViewBorder.cropRightBitmap(croppedBM, isWhite, 0);
				}
			}
			else {
				return null;
			}
			
			return croppedBM;
		}
		
		public float drawSpecial3Lines(Canvas canvas, String lastStr, int line, float yTextPos, SizeManager... sizes) {
			// After rotating 90 degrees about the origin, a point (x, y) lands on screen at (-y,
			// x). So the column position becomes x, and the position across the column must be
			// negative.
			canvas.rotate(90F);
			textShapePaint.setTextAlign(Paint.Align.LEFT);
			textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
			float xTextPos = yTextPos;
			
			switch (line) {
				case 2:
					yTextPos = -(float) (size.getHeight() * 0.5) + size.getHeight() * 0.13f;
					break;
				case 1:
					yTextPos = -(float) (size.getHeight() * 0.5) + size.getHeight() * 0.03f;
					break;
				case 0:
					yTextPos = -(float) (size.getHeight() * 0.5) - size.getHeight() * 0.07f;
					break;
				default:
					yTextPos = 0;
					break;
			}
			
			canvas.drawText(lastStr, xTextPos, yTextPos, textShapePaint);
			float widthOfChar = textShapePaint.measureText(lastStr);
			
			xTextPos = xTextPos + widthOfChar; // For next
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			// This must pair with the rotate above. The align is put back to CENTER because the
			// unrotated chars rely on it.
			canvas.rotate(-90F);
			
			return xTextPos;
		}
		
		public float drawSpecial3Lines2(Canvas canvas, String lastStr, int line, float yTextPos, boolean lastStringExist, SizeManager... sizes) {
			canvas.rotate(90F);
			textShapePaint.setTextAlign(Paint.Align.LEFT);
			textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
			float xTextPos = yTextPos;
			
			switch (line) {
				case 2:
					yTextPos = -(float) (size.getHeight() * 0.5) + size.getHeight() * 0.13f;
					break;
				case 1:
					yTextPos = -(float) (size.getHeight() * 0.5) + size.getHeight() * 0.03f;
					break;
				case 0:
					yTextPos = -(float) (size.getHeight() * 0.5) - size.getHeight() * 0.07f;
					break;
				default:
					yTextPos = 0;
					break;
			}
			
			// draw backward
			canvas.drawText(lastStr, xTextPos - (lastStringExist ? (float) preHeight / 2.0f : preHeight), yTextPos, textShapePaint);
			float widthOfChar = textShapePaint.measureText(lastStr);
			
			xTextPos = xTextPos + widthOfChar; // For next
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			canvas.rotate(-90F);
			
			return xTextPos;
		}
		
		public float drawSpecial2Lines(Canvas canvas, String lastStr, int line, float xTextPos, SizeManager... sizes) {
			canvas.rotate(90F);
			textShapePaint.setTextAlign(Paint.Align.LEFT);
			textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
			if (line == 1) {
				float yTextPos = -(float) (size.getHeight() * 0.5) + size.getHeight() * 0.25f;
				canvas.drawText(lastStr, xTextPos, yTextPos, textShapePaint);
			}
			else {
				float yTextPos = -(float) ((size.getHeight() + 50) * 0.5) + size.getHeight() * 0.05f;
				canvas.drawText(lastStr, xTextPos, yTextPos, textShapePaint);
			}
			
			float widthOfChar = textShapePaint.measureText(lastStr);
			xTextPos = xTextPos + widthOfChar;
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			canvas.rotate(-90F);
			
			return xTextPos;
		}
		
		public float drawSpecial2Lines2(Canvas canvas, String lastStr, int line, float xTextPos, SizeManager... sizes) {
			canvas.rotate(90F);
			textShapePaint.setTextAlign(Paint.Align.LEFT);
			textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
			if (line == 1) {
				float yTextPos = -(float) (size.getHeight() * 0.5) + size.getHeight() * 0.25f;
				canvas.drawText(lastStr, xTextPos - preHeight, yTextPos, textShapePaint);
				Log.d("TAG", "drawMultiple2Lines: lastStr " + lastStr + "xTextPos" + xTextPos + " yTextPos " + yTextPos);
			}
			else {
				float yTextPos = -(float) ((size.getHeight() + 50) * 0.5) + size.getHeight() * 0.05f;
				canvas.drawText(lastStr, xTextPos - preHeight, yTextPos, textShapePaint);
				Log.d("TAG", "drawMultiple2Lines: lastStr " + lastStr + "xTextPos" + xTextPos + " yTextPos " + yTextPos);
			}
			
			float widthOfChar = textShapePaint.measureText(lastStr);
			xTextPos = xTextPos + widthOfChar;
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			canvas.rotate(-90F);
			
			return xTextPos;
		}
		
		// draws a special char of a single vertical line, rotated by 90 degrees
		public float drawSpecial1Line(Canvas canvas, String lastStr, float xTextPos) {
			canvas.rotate(90F);
			
			textShapePaint.setTextAlign(Paint.Align.LEFT);
			switch (lastStr) {
				case "‥":
				case "…":
				case "−":
				case "・":
				case "ー":
				case "←":
				case "→":
				case "～":
				case "〜":
				case "＝":
					textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
					// These chars are centred across the column from their bounds and advance by
					// their measured width plus 15. Other chars advance by their bound height.
					canvas.drawText(lastStr, xTextPos, -(float) (size.getHeight() / 2 - textBounds.height() / 2.0f + textBounds.bottom), textShapePaint);
					float widthOfChar = textShapePaint.measureText(lastStr);
					xTextPos = xTextPos + (widthOfChar + 15); // For next
					break;
				default:
					textShapePaint.getTextBounds(lastStr, 0, lastStr.length(), textBounds);
					canvas.drawText(lastStr, xTextPos, -(float) (size.getHeight() / 2 - textBounds.height() / 2.0f + 12), textShapePaint);
					xTextPos = xTextPos + textBounds.height();
					break;
			}
			
			textShapePaint.setTextAlign(Paint.Align.CENTER);
			canvas.rotate(-90F);
			
			return xTextPos;
		}
		
		/**
		 * The list is rebuilt with exactly these four corners in this order.
		 */
		public void initBall() {
			int x = cornerPoint0.x;
			int y = cornerPoint0.y;
			
			Point P0 = new Point(); // left top
			P0.x = x;
			P0.y = y;
			
			Point P1 = new Point(); // left bottom
			P1.x = x;
			P1.y = (int) size.getHeight() + y;
			
			Point P2 = new Point(); // right top
			P2.x = (int) size.getWidth() + x;
			P2.y = y;
			
			Point P3 = new Point(); // right bottom
			P3.x = x + (int) size.getWidth();
			P3.y = y + (int) size.getHeight();
			
			ball.clear();
			ball.add(P0);
			ball.add(P1);
			ball.add(P2);
			ball.add(P3);
		}
		
		public void setOffset(float offsetX, float offsetY) {
			// The int field takes the truncated sum, so 10 + 2.7 gives 12 and 10 - 2.7 gives 7.
			this.cornerPoint0.x += offsetX;
			this.cornerPoint0.y += offsetY;
			
			initBall();
		}
		
		public SizeManager getSize() {
			return size;
		}
		
		
		public void setSize(SizeManager size) {
			this.size = size;
		}
		
		public float getTextSizeTextInfo() {
			return this.textInfo.fontSizePxNew;
		}
		
		public void setTextPaintFontFamily() {
			Typeface fontTypeFaceTmp = getTypefaceOfShape();
			if (fontTypeFaceTmp == null)
				return;
			
			Typeface fontTypeFace = Typeface.create(fontTypeFaceTmp, textInfo.textStyle);
			textShapePaint.setTypeface(fontTypeFace);
		}
		
		/**
		 * setBoldItalic
		 *
		 * @param isBold
		 **/
		public void setBoldItalic(boolean isBold) {
			// toggle bold: +1 to set, -1 to clear
			if (isBold) {
				// textStyle follows the Typeface constants: 0 normal, 1 bold, 2 italic, 3 bold
				// italic.
				textInfo.textStyle += (textShapePaint.getTypeface().isBold() ? -1 : 1);
			}
			else { // toggle italic: +2 to set, -2 to clear
				textInfo.textStyle += (textShapePaint.getTypeface().isItalic() ? -2 : 2);
			}
			
			//update to set text paint
			setTextPaintFontFamily();
			// set text style for text info style
			textInfo.textStyle = textShapePaint.getTypeface().getStyle();
		}
		
		/**
		 * setUnderLine
		 *
		 **/
		public void setUnderline() {
			textShapePaint.setUnderlineText(!textShapePaint.isUnderlineText());
			textInfo.underline = textShapePaint.isUnderlineText();
		}
		
		
		public String findMaxLine() {
			// String.split drops trailing empty lines. Empty text still yields one empty line, and
			// index 0 is kept when every width is 0.
			String[] lines = textInfo.text.split("\\r?\\n");
			int posIndex = 0;
			float maxWidthText = 0;
			Paint paint = textShapePaint;
			String string = this.textInfo.text;
			String[] lines1 = string.split("\\r?\\n");
			int countLine = lines1.length;
			Rect bounds = new Rect();
			for (int i = 0; i < countLine; i++) {
				paint.getTextBounds(lines1[i], 0, lines1[i].length(), bounds);
				// TextCheck picks whether a line is compared by advance width or by bound width.
				if (TextCheck.usesMeasuredWidth(lines1[i])) {
					if (paint.measureText(lines1[i]) > maxWidthText) {
						maxWidthText = paint.measureText(lines1[i]);
						posIndex = i;
					}
				}
				else {
					if (bounds.width() > maxWidthText) {
						maxWidthText = bounds.width();
						posIndex = i;
					}
				}
			}
			
			this.maxLineOrder = posIndex;
			
			return lines[posIndex];
		}
		
		// widest char bound in the text, 50 when there is none
		public int getMaxWidthInTextEvenEmpty(String text) {
			int defaultMaxWidth = CustomTool.findMaxWidthOfInTextBound(text, textShapePaint);
			if (defaultMaxWidth > 0) {
				return defaultMaxWidth;
			}
			// The fallback of 50 covers empty text or text whose widest bound is 0.
			return 50;
		}
		
		/**
		 * saveFontSizeFromShapeSize
		 * get Size of text is matched with shape size and save auto after
		 **/
		public void saveFontSizeFromShapeSize() {
			String[] lines = textInfo.text.split("\\r?\\n");
			float fontSizePx;
			
			if (textInfo.rotate) {
				// maxLineOrder comes from findMaxLine and must index a line of the current text.
				fontSizePx = CustomTool.getFitTextSizeVertical(textShapePaint, size.getWidth(), lines[maxLineOrder]);
			}
			else {
				fontSizePx = CustomTool.getFitTextSizeHorizontal(textShapePaint, size.getWidth(), lines[maxLineOrder]);
			}
			
			// A fitted size outside the allowed range is not clamped, and the stored size stays as
			// it was.
			if (fontSizePx < DefineClass.MIN_TEXT_SIZE_PX) {
				return;
			}
			else if (fontSizePx > DefineClass.MAX_TEXT_SIZE_PX) {
				return;
			}
			
			saveTextSizeTextInfo(fontSizePx);
			setTextSizeFromTextInfo();
		}
		
		// save font size auto to text size
		public void saveTextSizeTextInfo(float textSize) {
			textInfo.fontSizePxNew = textSize;
		}
		
		/**
		 * setTextSize
		 **/
		public void setTextSizeFromTextInfo() {
			textShapePaint.setTextSize(textInfo.fontSizePxNew);
		}
		
		// font of shape
		public Typeface getTypefaceOfShape() {
			// fall back to the first font when the index is out of range
			if (textInfo.fontName < 0 || textInfo.fontName >= DefineClass.FONT_DATA_ARR.size()) {
				textInfo.fontName = 0;
			}
			
			// For these languages every index is looked up in FONT_DATA_ARR. For other languages,
			// index 0 means system sans serif with the stored style.
			switch (CustomTool.getLang()) {
				case 0:
				case 2:
				case 3: {
					FontData fontDataNow = DefineClass.FONT_DATA_ARR.get(textInfo.fontName);
					Typeface typeFaceTmp;
					if (fontDataNow.isCustomFont) {
						// Custom fonts load from the app's "font/" assets, others from the system
						// fonts folder.
						typeFaceTmp = Typeface.createFromAsset(CustomTool.getDefaultContext().getAssets(), "font/" + fontDataNow.filename);
					}
					else {
						typeFaceTmp = Typeface.createFromFile("/system/fonts/" + fontDataNow.filename);
					}
					return typeFaceTmp;
				}
			}
			
			//lang support other
			int fontIndex = textInfo.fontName;
			if (fontIndex == 0) {
				return Typeface.create(Typeface.SANS_SERIF, textInfo.textStyle);
			}
			else {
				FontData fontDataNow = DefineClass.FONT_DATA_ARR.get(fontIndex);
				Typeface typeFaceTmp;
				if (fontDataNow.isCustomFont) {
					typeFaceTmp = Typeface.createFromAsset(CustomTool.getDefaultContext().getAssets(), "font/" + fontDataNow.filename);
				}
				else {
					typeFaceTmp = Typeface.createFromFile("/system/fonts/" + fontDataNow.filename);
				}
				return typeFaceTmp;
			}
		}
		
		public float getDefaultFont() {
			// Line counts other than 2 or 3 use the one-line default.
			switch (linesInShape) {
				case 1:
					return DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1;
				case 2:
					return DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_2;
				case 3:
					return DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_3;
				default:
					return DefineClass.DEFAULT_FONT_SIZE_FOR_MULTI_LINE_1;
			}
		}
	}
	
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Exclude {
	}
}

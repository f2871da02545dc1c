package jp.co.lorletia.TEPRALiteSumikkogurashi.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import util.StringChecks;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.SizeManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TextInfo;

public class DrawTextViewBorder extends View {
	
	SizeManager sizeU;
	SizeManager sizeCopy;
	SizeManager sizeI;
	SizeManager sizeB;	


	public class ResizeableShapeClass implements Cloneable{
		public TextInfo textInfo;
		public TextOrImgEnum currentTextOrImage;
		public SizeManager size;
		public Point cornerPoint0;
		public boolean isWhiteTextColor = false;

		@Exclude public Bitmap bitmapHori;
		@Exclude public Bitmap bitmapVer;
		@Exclude public TextPaint textShapePaint;
		@Exclude Paint imgShapePaint;
		@Exclude Paint activeWhiteBlack;
		@Exclude Rect textBoundsForLine;
		@Exclude Rect textBounds;
		int preHeight;

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		public void drawCacShape(Canvas canvas) {
			switch (currentTextOrImage) {
			case TEXT:
				if (isWhiteTextColor) {	//白抜き
					// The white fill is drawn before the bitmap so the bitmap stays on top of it.
					canvas.drawRect(cornerPoint0.x, cornerPoint0.y, cornerPoint0.x + size.getWidth(), cornerPoint0.y + size.getHeight(), activeWhiteBlack);
				}
				if (!textInfo.rotate) {
					if (bitmapHori != null) {
						// The bitmap is stretched to the shape size, which is truncated to int.
						canvas.drawBitmap(bitmapHori, new Rect(0, 0, bitmapHori.getWidth(), bitmapHori.getHeight()), new Rect(cornerPoint0.x, cornerPoint0.y, cornerPoint0.x + (int)size.getWidth(), cornerPoint0.y + (int)size.getHeight()), imgShapePaint);
						break;
					}
				} else {
					if (bitmapVer != null) {
						canvas.drawBitmap(bitmapVer, new Rect(0, 0, bitmapVer.getWidth(), bitmapVer.getHeight()), new Rect(cornerPoint0.x, cornerPoint0.y, cornerPoint0.x + (int)size.getWidth(), cornerPoint0.y + (int)size.getHeight()), imgShapePaint);
						break;
					}
				}
				//描画するbitmapがない場合は枠も描かない
				return;

			case IMAGE:
				drawImageShape(canvas);
				break;
			}

			drawActiveBorder(canvas);
		}//drawCacShape
		
		
		//テキストのコンテキストメニュー判断
 		public int checkContextMenu(Point pAtEvent) {
 			// The menu row lies above the shape, between sizeCopy.height above cornerPoint0.y and
 			// 30 pixels above it. From left to right, the button widths are sizeCopy, sizeB, sizeI
 			// and sizeU, and they return 1 to 4. With x = 100 and sizeCopy.width 80, a touch at
 			// 100 < x < 180 returns 1. Points exactly on an edge return 0.
 			if (cornerPoint0.y - sizeCopy.height < pAtEvent.y && pAtEvent.y < cornerPoint0.y - 30) {
 				if (cornerPoint0.x < pAtEvent.x && pAtEvent.x < cornerPoint0.x + sizeCopy.width) {
 					return 1;
 				}
 				if (cornerPoint0.x + sizeCopy.width < pAtEvent.x && pAtEvent.x < cornerPoint0.x + sizeCopy.width + sizeB.width) {
 					return 2;
 				}
 				if (cornerPoint0.x + sizeCopy.width + sizeB.width < pAtEvent.x && pAtEvent.x < cornerPoint0.x + sizeCopy.width + sizeB.width + sizeI.width) {
 					return 3;
 				}
 				if (cornerPoint0.x + sizeCopy.width + sizeB.width + sizeI.width < pAtEvent.x && pAtEvent.x < cornerPoint0.x + sizeCopy.width + sizeB.width + sizeI.width +sizeU.width) {
 					return 4;
 				}
 			}
 			return 0;
 		}

		//タッチ位置が図形の矩形内か判断
		public Boolean checkTouchInRect(Point pAtEvent) {
			// The comparisons are strict, so a touch exactly on the border is outside.
			if (cornerPoint0.x < pAtEvent.x && pAtEvent.x < cornerPoint0.x + size.getWidth()
					&& cornerPoint0.y < pAtEvent.y && pAtEvent.y < cornerPoint0.y + size.getHeight()) {
				return true;
			}
			return false;
		}

		public Bitmap draw1Char1Line(Canvas canvas, String str, Bitmap tmpBmpTextUndrawn) {
			//テキスト１列
			textShapePaint.setTextAlign(Align.CENTER);
			setTextSizeFromTextInfo();
			CustomTool.findMaxWidthOfInTextBound(str, textShapePaint);
			textShapePaint.getTextBounds(str, 0, str.length(), textBounds);
			// With Align.CENTER, x is half the shape height, not half its width.
			float textPosX = size.getHeight() / 2.0f;
			// height - bottom equals -top, so the glyph's top edge lands at y = 0. With top -40
			// and bottom 10, the baseline is at 40.
			float textPosY = textBounds.height() - textBounds.bottom;
			
			
			if (Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(str)) {
				drawSpecial1Line(canvas, str, 0);
			} else {
				canvas.drawText(str, textPosX, textPosY, textShapePaint);
			}
			
			// Trimming happens only after drawing. Each crop may return a different bitmap, so its
			// result is reassigned.
			tmpBmpTextUndrawn = cropTopBitmap(tmpBmpTextUndrawn, isWhiteTextColor);
			tmpBmpTextUndrawn = cropBottomBitmap(tmpBmpTextUndrawn, isWhiteTextColor);
			tmpBmpTextUndrawn = cropLeftBitmap(tmpBmpTextUndrawn, isWhiteTextColor, 0);
			tmpBmpTextUndrawn = cropRightBitmap(tmpBmpTextUndrawn, isWhiteTextColor, 0);

			return tmpBmpTextUndrawn;
		} ///draw1Char1Line

		public Bitmap drawBigger2Chars1Line(Canvas canvas, String str,
				Bitmap tmpBmpTextUndrawn) {
			float addWidth = 20;
			if (textInfo.textStyle != 2 && textInfo.textStyle != 3) {
				addWidth = 10;
			}
			//テキスト２文字以上１列
			textShapePaint.setTextAlign(Align.CENTER);
			setTextSizeFromTextInfo();

			//1文字ずつに分解。濁点付きに分解
			ArrayList<String> arrayListChars = new ArrayList<String>();
			// Each match is one base character plus any combining marks after it. A letter with a
			// combining voiced mark stays one element, so it is never split across two positions.
			Pattern ptn= Pattern.compile("\\P{M}\\p{M}*+");
			Matcher mchr = ptn.matcher(str);
			while (mchr.find()) {
				arrayListChars.add(mchr.group());
			}
			int charCounts = arrayListChars.size();

			//0~n-1の2文字セット
			boolean[] isDakuon = new boolean[charCounts-1];
			String[] dakutenArr = new String[charCounts-1];
			for(int i = 0; i < charCounts-1; i++) {
				dakutenArr[i] = arrayListChars.get(i) + arrayListChars.get(i+1);
				// The pair is marked for joint drawing only when both elements are digits: "12"
				// gives true, "1a" gives false. Joined pairs are drawn as one string on a single
				// baseline.
				isDakuon[i] = TextUtils.isDigitsOnly(dakutenArr[i]);
			}

			int maxWidth = CustomTool.findMaxWidthOfInTextBound(str, textShapePaint);
			maxWidth += addWidth;
			if (maxWidth == 0) {
				maxWidth = 100;
			}
			float startX = this.size.getHeight() / 2.0f, startY = CustomTool.getTextBoundHeightWithoutBottom(String.valueOf(arrayListChars.get(0)), textShapePaint);
			float positionX = startX;
			float positionY = startY;
			String eachChar = null;
			boolean isSkipi = false;

			// The loop walks the pairs from 0 to charCounts-2. The last element is drawn only
			// inside the i == charCounts-2 branches.
			for (int i = 0; i < charCounts-1; i++) {
				if (isDakuon[i]) {
					// With exactly two elements that form a digit pair, both are drawn together
					// and the loop stops.
					if (charCounts == 2) {
						eachChar = dakutenArr[i];
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						canvas.drawText(eachChar, positionX, positionY, textShapePaint);
						maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(eachChar, textShapePaint));
						break;
					}
					else if (i == 0) {	//先頭2文字
						if (!isDakuon[i+1]) {
							eachChar = dakutenArr[i];
							textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
							canvas.drawText(eachChar, positionX, positionY, textShapePaint);
							positionY += textBounds.bottom;
							maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(eachChar, textShapePaint));
							// The continue skips the reset at the end of the loop, so the next
							// step still sees isSkipi. Its first element has already been drawn as
							// part of this pair.
							isSkipi = true;
							continue;
						}
						eachChar = dakutenArr[i].substring(0, 1);
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						canvas.drawText(eachChar, positionX, positionY, textShapePaint);
						positionY += textBounds.bottom;
					}
					else if (i == charCounts - 2) {	//最後のindex
						if (!isDakuon[i-1]) {
							eachChar = dakutenArr[i];
							textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
							// Each glyph moves the baseline by -top plus 15 before drawing and by
							// bottom after. For bounds of height 50 and bottom 10, that is +55
							// then +10, so the next glyph starts 65 lower.
							positionY += textBounds.height() - textBounds.bottom + 15;
							canvas.drawText(eachChar, positionX, positionY, textShapePaint);
							positionY += textBounds.bottom;
							maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(eachChar, textShapePaint));
							isSkipi = true;
							continue;
						}
						//最終文字の濁点つき
						String currentDakuonChar, nextDakuonChar;
						ArrayList<String> DakuonCharList = new ArrayList<String>();
						Pattern ptn1 = Pattern.compile("\\P{M}\\p{M}*+");
						Matcher mchr1 = ptn1.matcher(dakutenArr[i]);
						while (mchr1.find()) {
							DakuonCharList.add(mchr1.group());
						}
						currentDakuonChar = DakuonCharList.get(0);
						textShapePaint.getTextBounds(currentDakuonChar, 0, currentDakuonChar.length(), textBounds);
						positionY += textBounds.height() - textBounds.bottom + 15;
						canvas.drawText(currentDakuonChar, positionX, positionY, textShapePaint);
						positionY += textBounds.bottom;
						nextDakuonChar = DakuonCharList.get(1);
						textShapePaint.getTextBounds(nextDakuonChar, 0, nextDakuonChar.length(), textBounds);
						positionY += textBounds.height() - textBounds.bottom + 15;
						canvas.drawText(nextDakuonChar, positionX, positionY, textShapePaint);
						positionY += textBounds.bottom;
					} else {
						if (!isDakuon[i-1] && isDakuon[i] && !isDakuon[i+1]) {
							eachChar = dakutenArr[i];
							textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
							positionY += textBounds.height() - textBounds.bottom + 15;
							canvas.drawText(eachChar, positionX, positionY, textShapePaint);
							positionY += textBounds.bottom;
							maxWidth = Math.max(maxWidth, CustomTool.getTextBoundWidthOfString(eachChar, textShapePaint));
							isSkipi = true;
							continue;
						}
						ArrayList<String> myList = new ArrayList<String>();
						Pattern ptn1= Pattern.compile("\\P{M}\\p{M}*+");
						Matcher mchr1 = ptn1.matcher(dakutenArr[i]);
						while (mchr1.find()) {
							myList.add(mchr1.group());
						}
						eachChar = myList.get(0);
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						positionY += textBounds.height() - textBounds.bottom + 15;
						canvas.drawText(eachChar, positionX, positionY, textShapePaint);
						positionY += textBounds.bottom;
					}
				} else {
					//次の文字と結合しない文字
					if (i == charCounts-2) {	//最後のindex
						if (isSkipi && isDakuon[i-1]) {	//前の2文字が結合済みだったら最終文字のみ
							String lastChar;
							lastChar = arrayListChars.get(i+1);
							if ((Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(lastChar))) {
								positionY = drawSpecial1Line(canvas, lastChar, positionY);
								isSkipi = false;
								continue;
							}
							textShapePaint.getTextBounds(lastChar, 0, lastChar.length(), textBounds);
							//最終文字
							positionY += textBounds.height() - textBounds.bottom + 15;
							canvas.drawText(lastChar, positionX, positionY, textShapePaint);
							positionY += textBounds.bottom;
						} else {
							ArrayList<String> myList = new ArrayList<String>();
							Pattern ptn1= Pattern.compile("\\P{M}\\p{M}*+");
							Matcher mchr1 = ptn1.matcher(dakutenArr[i]);
							while (mchr1.find()) {
								myList.add(mchr1.group());
							}
							eachChar = myList.get(0);
							if ((Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(eachChar))) {
								positionY = drawSpecial1Line(canvas, eachChar, positionY);
							} else {
								textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
								positionY += textBounds.height() - textBounds.bottom + 15;
								canvas.drawText(eachChar, positionX, positionY, textShapePaint);
								positionY += textBounds.bottom;
							}
							//最後の文字も描画
							if ((Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(arrayListChars.get(i+1)))) {
								positionY = drawSpecial1Line(canvas, arrayListChars.get(i+1), positionY);
								continue;
							}
							eachChar = arrayListChars.get(i+1);
							textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
							positionY += textBounds.height() - textBounds.bottom + 15;
							canvas.drawText(eachChar, positionX, positionY, textShapePaint);
							positionY += textBounds.bottom;
						}
					} else {
						// Skip this element because the previous step drew it as the second half
						// of a joined pair.
						if (isSkipi && isDakuon[i-1]) {
							isSkipi = false;
							continue;
						}
						eachChar = arrayListChars.get(i);
						if ((Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(eachChar))) {
							positionY = drawSpecial1Line(canvas, eachChar, positionY);
							continue;
						}
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						if (i != 0) {
							positionY += textBounds.height() - textBounds.bottom + 15;	//次文字から上は15加える
						}
						// Half-width and full-width spaces get 20 more pixels of vertical room.
						if (eachChar.equals(" ") || eachChar.equals("　")) {
							positionY += 20;
						}
						canvas.drawText(eachChar, positionX, positionY, textShapePaint);
						positionY += textBounds.bottom;
					}
				}//inner if
				isSkipi = false;
			}//for

			tmpBmpTextUndrawn = cropTopBitmap(tmpBmpTextUndrawn, isWhiteTextColor);
			tmpBmpTextUndrawn = cropBottomBitmap(tmpBmpTextUndrawn, isWhiteTextColor);

			// A negative space count is passed on as 0, the same as no leading spaces.
			int spaceBeforeChars = CustomTool.checkSpaceLeft(str);
			if (spaceBeforeChars > 0) {
				tmpBmpTextUndrawn = cropLeftBitmap(tmpBmpTextUndrawn, isWhiteTextColor, spaceBeforeChars);
			} else {
				tmpBmpTextUndrawn = cropLeftBitmap(tmpBmpTextUndrawn, isWhiteTextColor, 0);
			}
			int spaceAfterChars = CustomTool.checkSpaceRight(str);
			if (spaceAfterChars > 0) {
				tmpBmpTextUndrawn = cropRightBitmap(tmpBmpTextUndrawn, isWhiteTextColor, spaceAfterChars);
			} else {
				tmpBmpTextUndrawn = cropRightBitmap(tmpBmpTextUndrawn, isWhiteTextColor, 0);
			}
			return tmpBmpTextUndrawn;
		}//drawBigger2Chars1Line
		
		
		//各行の左右位置ずれ補正して引数の文字で２行描画。Align対応
		public Bitmap drawMultiple2Lines(Canvas canvas, 
											int currentIndex, 
											String paramSubString, 
											Bitmap tmpBmpTextUndrawn,
											SizeManager sizeU,
											SizeManager sizeL,
											int maxHeightOfLine0n, 
											String[] twoTextArr) {
			//テキスト全角英数字で２列
			textShapePaint.setTextAlign(Align.CENTER);
			//1文字ずつ濁点つき・濁点なし列挙。濁点付きに分解
			ArrayList<String> arrayListChars = new ArrayList<String>();
			Pattern ptn= Pattern.compile("\\P{M}\\p{M}*+");
			Matcher mchr= ptn.matcher(paramSubString);
			while (mchr.find()) {
				arrayListChars.add(mchr.group());
			}
			int charCounts = arrayListChars.size();
			textShapePaint.getTextBounds(paramSubString, 0, paramSubString.length(), textBoundsForLine);
			setTextSizeFromTextInfo();
			int maxWidthByLine = getMaxWidthInTextEvenEmpty(paramSubString);
			setRealHeightOfLine(currentIndex, maxWidthByLine, sizeU, sizeL);
			float startX = getXPos2LinesVER(currentIndex, sizeU, sizeL);
			// The length is one 15-pixel gap per step plus the summed glyph heights. For 3
			// elements with heights totalling 120, it is 2*15+120 = 150. Math.abs makes an empty
			// line count 15.
			float totalLength = Math.abs(charCounts-1) * 15 + CustomTool.getSumHeightOfStringWithSpecialChar(paramSubString, textShapePaint);
			// The total is added to the width this line already has, so each call for the same
			// index makes it longer.
			float realWidthByLine = getRealWidthByLine(currentIndex, sizeU, sizeL) + totalLength;
			setRealWidthOfLine(currentIndex, realWidthByLine, sizeU, sizeL);
			String eachChar = null;
			float firstCharHeight;
			if (charCounts > 0) {
				firstCharHeight = Math.max(maxHeightOfLine0n, CustomTool.getTextBoundHeightWithoutBottom(String.valueOf(arrayListChars.get(0)), textShapePaint));
			} else {
				firstCharHeight = 15;
			}
			float startY = 0;
			switch (textInfo.align) {
			case 0:
				startY = firstCharHeight;
				break;
			case 1:	//中央揃え
				boolean isLongerLine = (twoTextArr[0].length() > twoTextArr[1].length() && currentIndex == 0)
						|| (twoTextArr[0].length() <= twoTextArr[1].length() && currentIndex == 1);
				// Centre alignment reads the first element, so the substring must not be empty
				// here.
				float firstCharBaseline = CustomTool.getTextBoundHeightWithoutBottom(String.valueOf(arrayListChars.get(0)), textShapePaint);
				startY = (this.size.getWidth() / 2.0f) - (realWidthByLine / 2.0f) + (isLongerLine ? firstCharBaseline / 2.0f : firstCharBaseline);
				break;
			case 2:	//右揃え
				startY = this.size.getWidth() - maxHeightOfLine0n + firstCharHeight;
				break;
			}

			preHeight = 0;
			if (textInfo.align != 2) {
				for (int i = 0; i < charCounts; i++) {
					eachChar = String.valueOf(arrayListChars.get(i));//2文字目以降も上から書いていく
					if ((Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(eachChar))) {//VER_SPECIALの時
						startY = drawSpecial2Lines(canvas, eachChar, currentIndex, startY, sizeU, sizeL);
					} else {
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						// preHeight keeps the tallest glyph height seen in this line. It is reset
						// to 0 on each call.
						if (preHeight == 0 || preHeight < textBounds.height()) {
							preHeight = textBounds.height();
						}
						if (i != 0) {
							// Together with the 15 added after each glyph, consecutive glyphs are
							// 30 apart plus the glyph height.
							startY += Math.max(preHeight, textBounds.height()) - textBounds.bottom + 15;
						}
						if (eachChar.trim().isEmpty()) {
							startY += 20;
						}
						canvas.drawText(eachChar, startX, startY, textShapePaint);
						startY += 15;//次の文字も15プラス
					}
				}//innerfor
			} else {
				//右揃えは最後の文字から上へ書いていく
				boolean isPrevSpecial = false;
				for (int i = charCounts - 1; i >= 0; i--) {
					eachChar = String.valueOf(arrayListChars.get(i));
					if ((Arrays.asList(DefineClass.VERTICAL_SPECIAL_ARR).contains(eachChar))) {//VER_SPECIALの時
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						// The glyph drawn first is the last one, and it gets 55 of clearance
						// instead of 30.
						float positionY = startY - (i != charCounts - 1
								? textBounds.height() - textBounds.bottom + 30
								: textBounds.height() - textBounds.bottom + 55);
						if (eachChar.trim().isEmpty()) {
							positionY -= 20;
						}
						float endY = drawSpecial2Lines2(canvas, eachChar, currentIndex, positionY - 15, sizeU, sizeL);
						preHeight = textBounds.width();
						startY = endY - 15;
						isPrevSpecial = true;
					} else {
						textShapePaint.getTextBounds(eachChar, 0, eachChar.length(), textBounds);
						float gap;
						// After a special glyph, preHeight holds that glyph's width, and it is
						// used in the gap. Only the element just before the last one leaves out
						// its own height.
						if (i == charCounts - 2 && isPrevSpecial) {
							gap = preHeight - textBounds.bottom + 15;
						} else if (i != charCounts - 2 && isPrevSpecial) {
							gap = textBounds.height() + preHeight - textBounds.bottom + 15;
						} else {
							gap = Math.max(preHeight, textBounds.height()) - textBounds.bottom + 15;
						}
						float positionY = startY - gap;
						if (eachChar.trim().isEmpty()) {
							positionY -= 20;
						}
						canvas.drawText(eachChar, startX, positionY, textShapePaint);
						preHeight = textBounds.height();
						startY = positionY - 15;
						isPrevSpecial = false;
					}
				}
			}
			//クロップ
			sizeU.getHeight();
			sizeL.getHeight();
			getYCrop2LinesVER(sizeU, sizeL);
			// A crop area that is not positive, or is NaN, returns null instead of a bitmap.
			if (!(getCropAreaVER(sizeU, sizeL) > 0)) {
				tmpBmpTextUndrawn = null;
			} else {
				if (charCounts > 0) {
					// 高さをトリミングしたい場合
					tmpBmpTextUndrawn = cropTopBitmap(tmpBmpTextUndrawn, isWhiteTextColor);
					//テキストが空の場合は下では切らない
					if (!StringChecks.isEmpty(textInfo.text)) {
						tmpBmpTextUndrawn = cropBottomBitmap(tmpBmpTextUndrawn, isWhiteTextColor);
					}
					tmpBmpTextUndrawn = cropLeftBitmap(tmpBmpTextUndrawn, isWhiteTextColor, 0);
					tmpBmpTextUndrawn = cropRightBitmap(tmpBmpTextUndrawn, isWhiteTextColor, 0);
				}
			}
			return tmpBmpTextUndrawn;
		}//drawMultiple2Lines

} //class ResizeableShapeClass


}

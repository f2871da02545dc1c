package jp.co.lorletia.TEPRALiteSumikkogurashi.view;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.internal.r_2;
import io.realm.o0_2;
import io.realm.q_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.TextOrImgEnum;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.ZipManager;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.CateData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.HistoryImageObject;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedFile;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.SavedImageObject;
import jp.co.lorletia.TEPRALiteSumikkogurashi.shares.export_import.ExportTemplateShare;
import jp.co.lorletia.TEPRALiteSumikkogurashi.shares.items.ImgShape;
import jp.co.lorletia.TEPRALiteSumikkogurashi.shares.items.TextShape;
import jp.co.lorletia.TEPRALiteSumikkogurashi.template.TemplateInfo;

import utils.CommonUtils;

/**
 * Canvas view holding the label's resizable shapes. It renders text shapes into bitmaps and
 * exports stored templates as a zipped folder of JSON and images.
 */
public class DrawTextViewBorder extends View {
    /**
     * List order matters: gerPerfectRect takes its left edge from the first intersecting shape in
     * this order.
     */
    public ArrayList<ResizeableShapeClass> shapeArray = new ArrayList<>();
    int disabledItem;
    public String leftURL;
    public String centerURL;
    public String rightURL;

    /**
     * Moves each shape and its four resize handles by the same amount so the handles stay on the
     * shape. A negative x moves everything right. Each shape needs at least four balls.
     */
    public void decreaseXOfShape(int x) {
        for (ResizeableShapeClass item : shapeArray) {
            item.cornerPoint0.x -= x;
            for (int j = 0; j < 4; j++) {
                item.ball.get(j).x -= x;
            }
        }
        invalidate();
    }

    /**
     * Deactivates only the first active shape and remembers its list index for enableActiveShape.
     */
    public void disableActiveShape() {
        if (hasShapeSelected()) {
            for (ResizeableShapeClass item : shapeArray) {
                if (item.isActive) {
                    disabledItem = shapeArray.indexOf(item);
                    item.isActive = false;
                    invalidate();
                    break;
                }
            }
        }
    }

    public void enableActiveShape() {
        // Restores only when nothing is active and an index was saved, then resets disabledItem to
        // -1 so a second call does nothing. The field starts at 0, so a call before any
        // disableActiveShape activates shape 0.
        if (!hasShapeSelected() && disabledItem > -1) {
            shapeArray.get(disabledItem).isActive = true;
            disabledItem = -1;
            invalidate();
        }
    }

    public void drawTextToBitmapHoriShareNEW(ResizeableShapeClass item, Point mPaddingShare) {
        // draw
        Rect bounds = new Rect();

        setTextColor(item);
        String shareText = item.textInfo.text;
        item.setTextPaintFontFamily();

        item.textShapePaint.setUnderlineText(item.textInfo.underline);

        item.setTextSizeFromTextInfo();

        Boolean isJustNumber = (CommonUtils.isJustNumber(shareText));

        String dummyText = CommonUtils.getDummyText(shareText, item.textShapePaint);

        // Bounds and layout width come from the dummy text, not from shareText itself, so the
        // layout width does not come straight from the real string.
        item.textShapePaint.getTextBounds(dummyText, 0, dummyText.length(), bounds);
        item.textShapePaint.setTextAlign(Paint.Align.LEFT);

        int width = (int) item.textShapePaint.measureText(dummyText);
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(shareText, 0, shareText.length(), item.textShapePaint,
                width).setIncludePad(false);
        switch (item.textInfo.align) {
            case 0:
                builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
                break;
            case 1:
                builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
                break;
            case 2:
                builder.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                break;
        }
        StaticLayout staticLayout = builder.build();
        int extraTopBottom = 30;
        int extraLeftRight = 30;
        
        int text_width = staticLayout.getWidth();
        int text_height = (int) (staticLayout.getHeight());
        int bitmapW;
        int bitmapH;
        // Width grows by 20% unless the text ends in a space, and the 30 px side padding is
        // dropped for pure numbers. For a 100 px layout width: plain text gives 1.2 * 130 = 156,
        // text ending in a space gives 130, and a pure number gives 120.
        bitmapW = (int) ((CustomTool.checkSpaceInTail(shareText) ? 1 : 1.2f) * (text_width + (isJustNumber ? 0 : extraLeftRight)));
        bitmapH = text_height + extraTopBottom;

        Bitmap bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float ratioWidthTail = CustomTool.checkSpaceInTail(shareText) ? 1 : 1.2f;
        // Shifts drawing right by 36 px (30 * 1.2), or 30 px when the text ends in a space, and
        // down by 10 px (30 / 3), so the layout sits inside the padded bitmap before cropping.
        canvas.translate(extraLeftRight*ratioWidthTail, extraTopBottom/3.0f);
        staticLayout.draw(canvas);

        Bitmap cropedBitmap = bitmap;
        boolean isInvertLine = item.isWhiteTextColor;
        // The top is always cropped, and the bottom only when the text is not a pure number. Right
        // and left are cropped only when there is no trailing or leading space, so those spaces
        // keep their blank width in the final bitmap.
        cropedBitmap =  cropTopBitmap(cropedBitmap, isInvertLine);
        if (!isJustNumber) {
            cropedBitmap =  cropBottomBitmap(cropedBitmap, isInvertLine);
        }
        //tail
        if (!CustomTool.checkSpaceInTail(shareText)) {
            int tail = 0;
            cropedBitmap =  cropRightBitmap(cropedBitmap, isInvertLine, tail);
        }
        //head
        if (!CustomTool.checkSpaceInHead(shareText)) {
            int head = 0;
            cropedBitmap =  cropLeftBitmap(cropedBitmap, isInvertLine, head);
        }
        bitmap = cropedBitmap;

        int newWith = bitmap.getWidth();
        int newHeight = bitmap.getHeight();

        // Width, height and maxLineWidth all take the cropped bitmap size, not the layout size.
        item.maxLineWidth = newWith;
        item.size.setWidth(newWith);
        item.size.setHeight(newHeight);

        // aspectRatio is always long side / short side, so it is at least 1. Both 200x50 and
        // 50x200 give 4.0.
        if (newWith > newHeight) {
            item.aspectRatio = (newWith / (float) newHeight);
        } else {
            item.aspectRatio = (newHeight / (float) newWith);
        }

        // Position
        if (mPaddingShare != null && !item.isCopy) {
            int xPosition = mPaddingShare.x;
            int yPosition = mPaddingShare.y + DefineClass.WHITE_HEIGHT_PX / 2 - newHeight / 2;
            item.cornerPoint0 = new Point(xPosition, yPosition);
        } else if (mPaddingShare != null && item.isCopy) {
            int xPosition = mPaddingShare.x;
            int yPosition = mPaddingShare.y;
            item.cornerPoint0 = new Point(xPosition, yPosition);
        }

        item.initBall();
        item.bitmapHori = bitmap;
    }

    /**
     * Underline is turned off while the vertical text is rendered and turned back on only if
     * textInfo.underline is set. linesInShape values other than 1 to 3 render nothing.
     */
    public void drawTextToBitmapVerticalShare(ResizeableShapeClass item, Point mPaddingShare) {
        setTextColor(item);
        item.textShapePaint.setUnderlineText(false);
        item.setTextPaintFontFamily();
        switch (item.linesInShape) {
            case 1:
                createImageFromText1LineVERTICAL(item, mPaddingShare);
                break;
            case 2:
                createImageFromText2LinesVERTICAL(item, mPaddingShare);
                break;
            case 3:
                createImageFromText3LinesVERTICAL(item, mPaddingShare);
                break;
        }
        if (item.textInfo.underline) {
            item.textShapePaint.setUnderlineText(true);
        }
    }

    /**
     * Smallest left edge among shapes whose bounds intersect current_area, or -1 when none do.
     * Rect.intersects needs real overlap, so shapes that only touch the area's edge are ignored.
     */
    public int find_X_Most_Left_Shape(Rect current_area) {
        int x = -1;
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass rsc = shapeArray.get(i);

            Rect rsc_area = new Rect(rsc.cornerPoint0.x, rsc.cornerPoint0.y, rsc.cornerPoint0.x+(int) rsc.size.getWidth(), rsc.cornerPoint0.y + (int) rsc.size.getHeight());
            if (Rect.intersects(current_area, rsc_area)) {
                if (x == -1) {
                    x = rsc_area.left;
                } else {
                    if (rsc_area.left < x) {
                        x = rsc_area.left;
                    }
                }
            }
        }
        return x;

    }

    /**
     * Returns a rect whose left edge is the corner x of the first intersecting shape in list order
     * (not necessarily the leftmost), whose right edge is the largest right edge among
     * intersecting shapes, whose top is undo_rect.top and whose bottom is fixed at 10. At least
     * one shape must intersect undo_rect, otherwise first stays -1 and shapeArray.get(-1) throws.
     */
    public Rect gerPerfectRect(Rect undo_rect) {
        int right = -1;
        int first = -1;
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass rsc = shapeArray.get(i);
            Rect rsc_area = new Rect(rsc.cornerPoint0.x, rsc.cornerPoint0.y, rsc.cornerPoint0.x+(int) rsc.size.getWidth(), rsc.cornerPoint0.y + (int) rsc.size.getHeight());
            if (Rect.intersects(undo_rect, rsc_area)) {
                if (first == -1) {
                    first = i;
                }
                if (right < rsc_area.right) {
                    right = rsc_area.right;
                }
            }
        }
        int left = shapeArray.get(first).cornerPoint0.x;
        int y = undo_rect.top;

        Rect result = new Rect(left, y, right, 10);
        return result;
    }

    public ResizeableShapeClass getActiveShape() {
        for (ResizeableShapeClass item : shapeArray) {
            if (item.isActive) {
                return item;
            }
        }
        return null;
    }

    /**
     * Index of the first active shape, or -1 when none is active.
     */
    public int getActiveShapeByID() {
        for (int i = 0; i < shapeArray.size(); i++) {
            ResizeableShapeClass item = shapeArray.get(i);
            if (item.isActive) return i;
        }
        return -1;
    }

    /**
     * Returns the live list, not a copy, so callers' changes affect what this view holds.
     */
    public ArrayList<ResizeableShapeClass> getAllShape() {
        return shapeArray;
    }

    /**
     * Rebuilds file_path from scratch, so everything already there is deleted. file_path is joined
     * to "lorletia" with no separator, so it must end with one. Each HistoryFile becomes
     * lorletia/data<N>/ holding thumbnail.jpg, image<M>.png files and data.json, and the whole
     * lorletia folder is then zipped to lorletia.sumikko inside file_path. IO errors are printed and
     * the loop goes on.
     */
    public void exportHistory(Point mPaddingShare, ArrayList<HistoryFile> data_realms, String file_path) {
        File dataFile = new File(file_path);
        if (dataFile.exists()) {
            CommonUtils.deleteRecursive(dataFile);
        }
        dataFile.mkdir();
        File dataFileLorletia = new File(file_path + "lorletia");
        dataFileLorletia.mkdir();
        int data_index = 0;
        for (HistoryFile item_realm: data_realms) {
            File dataFileData = new File(file_path + "lorletia/" + "data" + data_index);
            dataFileData.mkdir();

            HistoryFile history = item_realm;
            Gson gson = new Gson();
            String json = item_realm.realmGet$jsonData();
            TemplateInfo templateInfo = gson.fromJson(json, TemplateInfo.class);

            ArrayList<ResizeableShapeClass> item_array = templateInfo.template;

            // images
            RealmQuery<HistoryImageObject> images_query = Realm.getDefaultInstance().where(HistoryImageObject.class);
            images_query.b("historyFileID", history.realmGet$historyFileID());
            o0_2 images_realm = images_query.c();

            ExportTemplateShare share = new ExportTemplateShare();
            share.items = new ArrayList<>();
            share.tapewidth = templateInfo.tapewidth;
            share.os = "android";
            share.ver = "2";
            if (templateInfo.tapeMode == 0) {
                share.fixedMode = 0;
            } else {
                // Tape mode 0 exports fixedMode 0. Any other mode exports the full tape area width
                // converted to millimetres, truncated to an int.
                share.fixedMode = (int) CustomTool.convertPxToDpToMm(templateInfo.fullTapeAreaWidth);
            }
            int image_index = 0;
            Bitmap bitmap_thumb = BitmapFactory.decodeByteArray(item_realm.realmGet$thumbnailData(), 0, item_realm.realmGet$thumbnailData().length);
            try {
                CommonUtils.saveJpeg(bitmap_thumb, file_path + "lorletia/" + dataFileData.getName() + "/" + "thumbnail" + ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Frame URLs are exported only when leftURL is non-empty. Centre and right are then
            // copied as they are, even if null.
            if (templateInfo.leftURL != null && templateInfo.leftURL.length() > 0) {
                share.frameLeft = templateInfo.leftURL;
                share.frameCenter = templateInfo.centerURL;
                share.frameRight = templateInfo.rightURL;
            }

            for (ResizeableShapeClass item: item_array) {
                if (item.currentTextOrImage == TextOrImgEnum.TEXT) {
                    TextShape text = new TextShape();
                    // Positions are stored relative to the padding point, in units of the
                    // white-area height: a 150 px offset over a 100 px white height gives 1.5.
                    text.x = (double) (item.cornerPoint0.x - mPaddingShare.x) / DefineClass.WHITE_HEIGHT_PX;
                    text.y = (double) (item.cornerPoint0.y - mPaddingShare.y) / DefineClass.WHITE_HEIGHT_PX;
                    text.w = item.size.getWidth() / (double) DefineClass.WHITE_HEIGHT_PX;
                    text.h = item.size.getHeight() / (double) DefineClass.WHITE_HEIGHT_PX;

                    text.text = item.textInfo.text;
                    text.rotation = item.textInfo.rotate == true ? 1 : 0;
                    text.fontName = DefineClass.FONT_DATA_ARR.get(item.textInfo.fontName).filename;
                    text.fontStyle = item.textInfo.textStyle;
                    text.underline = item.textInfo.underline == true ? 1 : 0;
                    text.align = item.textInfo.align;
                    text.isWhite = item.isWhiteTextColor == true ? 1 : 0;
                    text.isActive = item.isActive ? 1 : 0;
                    share.items.add(text);
                } else {
                    ImgShape img = new ImgShape();
                    img.rotation = item.isImageRotate == true ? 1 : 0;
                    img.isActive = item.isActive ? 1 : 0;
                    img.x = (float) (item.cornerPoint0.x - mPaddingShare.x) / DefineClass.WHITE_HEIGHT_PX;
                    img.y = (float) (item.cornerPoint0.y - mPaddingShare.y) / DefineClass.WHITE_HEIGHT_PX;
                    img.w = item.size.getWidth() / DefineClass.WHITE_HEIGHT_PX;
                    img.h = item.size.getHeight() / DefineClass.WHITE_HEIGHT_PX;
                    Bitmap bitmap = null;
                    switch (item.currentTypeInApp) {
                        case EMOJI:
                        case ILLUSTRATION:
                            img.path = item.insertImgLink;
                            img.kind = 0;
                            img.emojiGroup = CateData.getIndexEmojiCate(img.path);
                            break;
                        case PORTRAIT:
                        case PICTURE_CAMERA:
                        case TIMESTAMP:
                            try {
                            // Takes the first image row whose imageID equals the shape's imgIdDB
                            // and whose data is non-empty.
                            r_2 iterator = new q_2(images_realm);
                            while (iterator.hasNext()) {
                                HistoryImageObject photoRealm = (HistoryImageObject) iterator.next();
                                String imageId = photoRealm.realmGet$imageID();
                                if (imageId != null && imageId.equals(item.imgIdDB)) {
                                    byte[] photoData = photoRealm.realmGet$data();
                                    if (photoData != null && photoData.length > 0) {
                                        bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
                                        break;
                                    }
                                }
                            }
                                // Image names count up per data folder (image0.png, image1.png,
                                // ...). The counter only advances after savePng returns without an
                                // IOException.
                                String image_file_name = "image" + image_index + ".png";
                            CommonUtils.savePng(bitmap, file_path + "lorletia/" + dataFileData.getName() + "/" + image_file_name);
                                img.path = image_file_name;
                                img.kind = getTypeToShare(item);
                                image_index++;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    share.items.add(img);
                }
            }
            // Save
            Gson gson_data = new Gson();
            String jsonData = gson_data.toJson(share);
            File file = new File(file_path + "lorletia/" + dataFileData.getName(), "data.json");
            try {
                FileOutputStream out = new FileOutputStream(file);
                out.write(jsonData.getBytes());
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            data_index++;
        }

        try {
            // The archive is written next to the lorletia folder inside file_path, after every data
            // folder has been written.
            ZipManager.zipFolder(file_path + "lorletia", file_path + "lorletia.sumikko");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the same folder and zip layout as exportHistory, but reads SavedFile rows and matches
     * SavedImageObject rows by "savedImageID" against the saved file's ID. The header still says
     * os "android" and ver "2".
     */
    public void exportiOS(Point mPaddingShare, ArrayList<SavedFile> data_realms, String file_path) {
        File dataFile = new File(file_path);
        if (dataFile.exists()) {
            CommonUtils.deleteRecursive(dataFile);
        }
        dataFile.mkdir();
        File dataFileLorletia = new File(file_path + "lorletia");
        dataFileLorletia.mkdir();
        int data_index = 0;
        for (SavedFile item_realm: data_realms) {
            File dataFileData = new File(file_path + "lorletia/" + "data" + data_index);
            dataFileData.mkdir();

            SavedFile history = item_realm;
            Gson gson = new Gson();
            String json = item_realm.realmGet$jsonData();
            TemplateInfo templateInfo = gson.fromJson(json, TemplateInfo.class);

            ArrayList<ResizeableShapeClass> item_array = templateInfo.template;

            // images
            RealmQuery<SavedImageObject> images_query = Realm.getDefaultInstance().where(SavedImageObject.class);
            // The query field here is "savedImageID", compared with savedFileID.
            images_query.b("savedImageID", history.realmGet$savedFileID());
            o0_2 images_realm = images_query.c();

            ExportTemplateShare share = new ExportTemplateShare();
            share.items = new ArrayList<>();
            share.tapewidth = templateInfo.tapewidth;
            share.os = "android";
            share.ver = "2";
            if (templateInfo.tapeMode == 0) {
                share.fixedMode = 0;
            } else {
                share.fixedMode = (int) CustomTool.convertPxToDpToMm(templateInfo.fullTapeAreaWidth);
            }
            int image_index = 0;
            Bitmap bitmap_thumb = BitmapFactory.decodeByteArray(item_realm.realmGet$thumbnailData(), 0, item_realm.realmGet$thumbnailData().length);
            try {
                CommonUtils.saveJpeg(bitmap_thumb, file_path + "lorletia/" + dataFileData.getName() + "/" + "thumbnail" + ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (templateInfo.leftURL != null && templateInfo.leftURL.length() > 0) {
                share.frameLeft = templateInfo.leftURL;
                share.frameCenter = templateInfo.centerURL;
                share.frameRight = templateInfo.rightURL;
            }

            for (ResizeableShapeClass item: item_array) {
                if (item.currentTextOrImage == TextOrImgEnum.TEXT) {
                    TextShape text = new TextShape();
                    text.x = (double) (item.cornerPoint0.x - mPaddingShare.x) / DefineClass.WHITE_HEIGHT_PX;
                    text.y = (double) (item.cornerPoint0.y - mPaddingShare.y) / DefineClass.WHITE_HEIGHT_PX;
                    text.w = item.size.getWidth() / (double) DefineClass.WHITE_HEIGHT_PX;
                    text.h = item.size.getHeight() / (double) DefineClass.WHITE_HEIGHT_PX;

                    text.text = item.textInfo.text;
                    text.rotation = item.textInfo.rotate == true ? 1 : 0;
                    text.fontName = DefineClass.FONT_DATA_ARR.get(item.textInfo.fontName).filename;
                    text.fontStyle = item.textInfo.textStyle;
                    text.underline = item.textInfo.underline == true ? 1 : 0;
                    text.align = item.textInfo.align;
                    text.isWhite = item.isWhiteTextColor == true ? 1 : 0;
                    text.isActive = item.isActive ? 1 : 0;
                    share.items.add(text);
                } else {
                    ImgShape img = new ImgShape();
                    img.rotation = item.isImageRotate == true ? 1 : 0;
                    img.isActive = item.isActive ? 1 : 0;
                    img.x = (float) (item.cornerPoint0.x - mPaddingShare.x) / DefineClass.WHITE_HEIGHT_PX;
                    img.y = (float) (item.cornerPoint0.y - mPaddingShare.y) / DefineClass.WHITE_HEIGHT_PX;
                    img.w = item.size.getWidth() / DefineClass.WHITE_HEIGHT_PX;
                    img.h = item.size.getHeight() / DefineClass.WHITE_HEIGHT_PX;
                    Bitmap bitmap = null;
                    switch (item.currentTypeInApp) {
                        case EMOJI:
                        case ILLUSTRATION:
                            img.path = item.insertImgLink;
                            img.kind = 0;
                            img.emojiGroup = CateData.getIndexEmojiCate(img.path);
                            break;
                        case PORTRAIT:
                        case PICTURE_CAMERA:
                        case TIMESTAMP:
                            try {
                                r_2 iterator = new q_2(images_realm);
                                while (iterator.hasNext()) {
                                    SavedImageObject photoRealm = (SavedImageObject) iterator.next();
                                    String imageId = photoRealm.realmGet$imageID();
                                    if (imageId != null && imageId.equals(item.imgIdDB)) {
                                        byte[] photoData = photoRealm.realmGet$data();
                                        if (photoData != null && photoData.length > 0) {
                                            bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
                                            break;
                                        }
                                    }
                                }
                                String image_file_name = "image" + image_index + ".png";
                                CommonUtils.savePng(bitmap, file_path + "lorletia/" + dataFileData.getName() + "/" + image_file_name);
                                img.path = image_file_name;
                                img.kind = getTypeToShare(item);
                                image_index++;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    share.items.add(img);
                }
            }
            // Save
            Gson gson_data = new Gson();
            String jsonData = gson_data.toJson(share);
            File file = new File(file_path + "lorletia/" + dataFileData.getName(), "data.json");
            try {
                FileOutputStream out = new FileOutputStream(file);
                out.write(jsonData.getBytes());
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            data_index++;
        }

        try {
            ZipManager.zipFolder(file_path + "lorletia", file_path + "lorletia.sumikko");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps exact frame bitmap widths to a type: 36 to 1, 128 to 2, 256 to 3, anything else
     * (including scaled bitmaps) to 0.
     */
    public int getFrameTypeFromBitmap(Bitmap frameBitmap) {
        int type;
        switch (frameBitmap.getWidth()) {
            case 128:
                type = 2;
                break;
            case 36:
                type = 1;
                break;
            case 256:
                type = 3;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }
}

/*
 * Static category tables: portrait part codes with their tab order and Japanese labels, plus 20
 * emoji category codes and 20 link path fragments that getIndexEmojiCate searches.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.model;

public class CateData {
    public static final int PORTRAIT_CATE1 = 150001;
    public static final int PORTRAIT_CATE2 = 150002;
    public static final int PORTRAIT_CATE3 = 150003;
    public static final int PORTRAIT_CATE4 = 150004;
    public static final int PORTRAIT_CATE5 = 150005;
    public static final int PORTRAIT_CATE6 = 150006;
    public static final int PORTRAIT_CATE7 = 150007;
    public static final int PORTRAIT_CATE8 = 150008;
    public static final int PORTRAIT_CATE9 = 150009;
    public static final int PORTRAIT_CATE10 = 150010;
    public static final int PORTRAIT_CATE11 = 150011;
    public static final int PORTRAIT_CATE12 = 150012;
    public static final int PORTRAIT_CATE13 = 150013;

    /**
     * Returns the index of the first EMOJI_CATEGORY_LINK fragment found anywhere in link; for
     * example "x/emoji/life/a.png" gives 5. No match also gives 0, the same result as a sumikko
     * link, and a null link throws NullPointerException.
     */
    public static int getIndexEmojiCate(String link) {
        for (int i = 0, length = EMOJI_CATEGORY_LINK.length; i < length; i++) {
            if (link.contains(EMOJI_CATEGORY_LINK[i])) return i;
        }
        return 0;
    }

    /**
     * Holds 20 entries, as EMOJI_CATEGORY_LINK does, so an index returned by getIndexEmojiCate is
     * always in range here.
     */
    public static final int[] EMOJI_CATEGORY = new int[]{
        151018, 151019, 151020,
        151001, 151002, 151003, 151004, 151005, 151006, 151007, 151008, 151009, 151010, 151011, 151012, 151013, 151014, 151015, 151016, 151017
    };

    public static final String[] EMOJI_CATEGORY_LINK = new String[]{
        "emoji/sumikko/", "emoji/minikko/", "emoji/komono/",
        "emoji/plans/", "emoji/season/", "emoji/life/", "emoji/clothes/", "emoji/school/", "emoji/animal/",
        "emoji/insect/", "emoji/plant/", "emoji/feeling/", "emoji/transport/", "emoji/food/", "emoji/goods/",
        "emoji/work/", "emoji/eto/", "emoji/disp/", "emoji/illustration/", "emoji/new/"
    };

    public static final int[] TAB_ORDER = new int[]{
            PORTRAIT_CATE1, PORTRAIT_CATE2, PORTRAIT_CATE3, PORTRAIT_CATE4, PORTRAIT_CATE5, PORTRAIT_CATE6,
            PORTRAIT_CATE7, PORTRAIT_CATE8, PORTRAIT_CATE9, PORTRAIT_CATE10, PORTRAIT_CATE11, PORTRAIT_CATE12
            , PORTRAIT_CATE13
    };

    /**
     * Thirteen labels, the same count as TAB_ORDER, and each begins with its 1-based position
     * number.
     */
    public static final String[] PART_CATEGORY_NAME = new String[]{
        "1 輪郭", "2 髪", "3 髪（付属）",
        "4 目", "5 まつげ", "6 まゆげ", "7 鼻",
        "8 口", "9 耳", "10 ひげ", "11 メガネ",
        "12 装飾", "13 ほくろ シワ他"};
}

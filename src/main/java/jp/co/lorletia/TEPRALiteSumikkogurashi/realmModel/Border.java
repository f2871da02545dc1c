/*
 * A plain mutable holder pairing a Bitmap with a name and a checked flag. Unlike the Realm models
 * beside it, it does not extend RealmObject, so nothing here is persisted or proxied.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel;

import android.graphics.Bitmap;

public class Border {
    Bitmap link;
    String name;
    boolean isCheck;

    public Border(Bitmap link, String name, boolean isCheck) {
        this.link = link;
        this.name = name;
        this.isCheck = isCheck;
    }

    public Bitmap getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setLink(Bitmap link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Realm model like Frame, but with only left and right image links: an id, a category link, a view
 * index, two image links and a thumbnail link. The public getters and setters forward to realmGet$
 * and realmSet$, the only methods that touch the private fields. Because of that, overriding those
 * accessors in a RealmObjectProxy subclass redirects every read and write.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Part extends RealmObject {

    private int id;

    private int categoryLink;
    private int viewIndex;

    private int leftImageLink;
    private int rightImageLink;

    /**
     * This field is spelled thumbImageLink, while Frame uses thumImageLink, so code that handles
     * both models cannot share one accessor name.
     */
    private int thumbImageLink;


    /**
     * Getters call realmGet$ so that on a RealmObjectProxy instance the overriding accessor, not the
     * field, supplies the value.
     */
    public int getCategoryLink() {
        return realmGet$categoryLink();
    }

    public int getId() {
        return realmGet$id();
    }

    public int getLeftImageLink() {
        return realmGet$leftImageLink();
    }

    public int getRightImageLink() {
        return realmGet$rightImageLink();
    }

    public int getThumbImageLink() {
        return realmGet$thumbImageLink();
    }

    public int getViewIndex() {
        return realmGet$viewIndex();
    }

    public int realmGet$categoryLink() {
        return categoryLink;
    }

    public int realmGet$id() {
        return id;
    }

    public int realmGet$leftImageLink() {
        return leftImageLink;
    }

    public int realmGet$rightImageLink() {
        return rightImageLink;
    }

    public int realmGet$thumbImageLink() {
        return thumbImageLink;
    }

    public int realmGet$viewIndex() {
        return viewIndex;
    }

    public void realmSet$categoryLink(int value) {
        this.categoryLink = value;
    }

    public void realmSet$id(int value) {
        this.id = value;
    }

    public void realmSet$leftImageLink(int value) {
        this.leftImageLink = value;
    }

    public void realmSet$rightImageLink(int value) {
        this.rightImageLink = value;
    }

    public void realmSet$thumbImageLink(int value) {
        this.thumbImageLink = value;
    }

    public void realmSet$viewIndex(int value) {
        this.viewIndex = value;
    }

    /**
     * The setters mirror the getters: each calls realmSet$ so that a write on a managed proxy
     * reaches its override rather than the field.
     */
    public void setCategoryLink(int categoryLink) {
        realmSet$categoryLink(categoryLink);
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setLeftImageLink(int leftImageLink) {
        realmSet$leftImageLink(leftImageLink);
    }

    public void setRightImageLink(int rightImageLink) {
        realmSet$rightImageLink(rightImageLink);
    }

    public void setThumbImageLink(int thumbImageLink) {
        realmSet$thumbImageLink(thumbImageLink);
    }

    public void setViewIndex(int viewIndex) {
        realmSet$viewIndex(viewIndex);
    }


    /**
     * Context is injected only when this is a RealmObjectProxy. A Part built with new is unmanaged and
     * holds values in its own fields.
     */
    public Part() {
        // Without this guard a plain new Part() would be cast to RealmObjectProxy and throw, so
        // the check keeps unmanaged construction working.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
}

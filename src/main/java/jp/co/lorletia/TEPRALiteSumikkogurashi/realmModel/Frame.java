/*
 * Realm model holding an id, a category link, a view index and int links to left, center and right
 * images plus a thumbnail. Each public getter and setter forwards to its realmGet$ or realmSet$
 * partner, and those partners are the only methods that touch the private fields. On an unmanaged
 * instance they simply read or write the field. In a RealmObjectProxy subclass that overrides
 * them, all access goes to the override, so other code should use the getters and setters rather
 * than the fields.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Frame extends RealmObject {

    private int id;

    /**
     * The link fields are plain ints, and nothing here checks that they refer to anything; on an
     * unmanaged Frame an unset one reads as 0.
     */
    private int categoryLink;
    private int viewIndex;

    private int leftImageLink;
    private int centerImageLink;
    private int rightImageLink;

    /**
     * thumImageLink keeps this spelling in its getter, setter and raw accessors, while Part spells
     * its field thumbImageLink, so code handling both models cannot share one accessor name.
     */
    private int thumImageLink;

    /**
     * Getters call realmGet$ rather than reading the field, so on a RealmObjectProxy instance the
     * overriding accessor supplies the value.
     */
    public int getCategoryLink() {
        return realmGet$categoryLink();
    }

    public int getCenterImageLink() {
        return realmGet$centerImageLink();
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

    public int getThumImageLink() {
        return realmGet$thumImageLink();
    }

    public int getViewIndex() {
        return realmGet$viewIndex();
    }

    /**
     * Logic added to these raw accessors would be skipped wherever a proxy subclass overrides
     * them, so they stay bare field reads and writes.
     */
    public int realmGet$categoryLink() {
        return categoryLink;
    }

    public int realmGet$centerImageLink() {
        return centerImageLink;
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

    public int realmGet$thumImageLink() {
        return thumImageLink;
    }

    public int realmGet$viewIndex() {
        return viewIndex;
    }

    public void realmSet$categoryLink(int value) {
        this.categoryLink = value;
    }

    public void realmSet$centerImageLink(int value) {
        this.centerImageLink = value;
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

    public void realmSet$thumImageLink(int value) {
        this.thumImageLink = value;
    }

    public void realmSet$viewIndex(int value) {
        this.viewIndex = value;
    }

    /**
     * Setters route through realmSet$ for the same reason, so a write on a RealmObjectProxy instance
     * reaches the override.
     */
    public void setCategoryLink(int categoryLink) {
        realmSet$categoryLink(categoryLink);
    }

    public void setCenterImageLink(int centerImageLink) {
        realmSet$centerImageLink(centerImageLink);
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

    public void setThumImageLink(int thumImageLink) {
        realmSet$thumImageLink(thumImageLink);
    }

    public void setViewIndex(int viewIndex) {
        realmSet$viewIndex(viewIndex);
    }

    /**
     * Context is injected only when this is a RealmObjectProxy. A Frame built with new is unmanaged and
     * holds values in its own fields.
     */
    public Frame() {
        // The instanceof guard lets new Frame() run without a failed cast, and only a proxy
        // receives its object context.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
}

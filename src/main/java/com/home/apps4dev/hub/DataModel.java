/*
 * A plain holder of string fields for one list row: screens fill only the fields they show through
 * the setters, and the adapters read them back through the getters.
 */
package com.home.apps4dev.hub;

/**
 * One row of a list: an offer, a category or a stock item, holding the fields its screen sets.
 */
public class DataModel {
    /**
     * Every field starts null and stays null unless its setter runs; adapters pass these values
     * straight to setText or Picasso, so display text such as a currency prefix must be stored
     * here ready to show.
     */
    private String id, title, item, quantity, detail, image, created, category, comments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItem() {
        return item;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}

/*
 * Bean with a getter and setter for each of eight string fields. It does no parsing or checks, so
 * the price, the date and the cancel flag stay text.
 */
package com.brarerio.ui.bookings;

/**
 * One row of the user's bookings list, every value kept as the string received from the server.
 */
public class UserBookingModel {

    /**
     * All eight start null until set; ifCanceled holds the flag as a string, not a boolean.
     */
    private String orderId, cafeName, cafeOwner, cafeImage, bookDate, price, status, ifCanceled;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCafeName() {
        return cafeName;
    }

    public void setCafeName(String cafeName) {
        this.cafeName = cafeName;
    }

    public String getCafeOwner() {
        return cafeOwner;
    }

    public void setCafeOwner(String cafeOwner) {
        this.cafeOwner = cafeOwner;
    }

    public String getCafeImage() {
        return cafeImage;
    }

    public void setCafeImage(String cafeImage) {
        this.cafeImage = cafeImage;
    }

    public String getBookDate() {
        return bookDate;
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIfCanceled() {
        return ifCanceled;
    }

    public void setIfCanceled(String ifCanceled) {
        this.ifCanceled = ifCanceled;
    }
}

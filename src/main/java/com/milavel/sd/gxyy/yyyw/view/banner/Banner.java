package com.milavel.sd.gxyy.yyyw.view.banner;

import java.io.Serializable;

/**
 * One banner picture: its path and whether it is drawn with rounded corners.
 */
public class Banner implements Serializable {

    private String pic;
    private boolean radius;

    public Banner() {
    }

    public Banner(String pic, boolean radius) {
        this.pic = pic;
        this.radius = radius;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public boolean isRadius() {
        return radius;
    }

    public void setRadius(boolean radius) {
        this.radius = radius;
    }
}

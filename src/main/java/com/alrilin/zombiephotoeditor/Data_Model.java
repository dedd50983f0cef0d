/*
 * Holds either a drawable resource id or a string for one list item; each constructor sets only
 * one, leaving the other at 0 or null.
 */
package com.alrilin.zombiephotoeditor;

public class Data_Model
{
    private int image;
    private String data;
    public Data_Model(int image)
    {
        this.image = image;
    }
    public Data_Model(String tmbFrame)
    {
        this.data=tmbFrame;
    }

    public int getImage()
    {
        return image;
    }

    public void setImage(int image)
    {
        this.image = image;
    }

    public String getImage1()
    {
        return data;
    }
    public void setImage1(String image)
    {
        this.data = image;
    }
}

/*
 * Holds a title paired with its Guid as a plain serializable value, both empty by default.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class VideoTitleInformationModel implements Serializable {

    public String Title="";
    public String Guid="";
}

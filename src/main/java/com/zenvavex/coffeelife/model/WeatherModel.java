/*
 * Holds one weather snapshot for a city (conditions, temperatures, wind and a tip), all as
 * serializable strings that default to empty.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class WeatherModel implements Serializable{

    public String WeatherText="";
    public String FeelLike="";
    public String Temp24Min="";
    public String Temp24Max="";
    public String WindSpeed="";
    public String WindDirection="";
    public String OuterTip="";
    public String CityName="";
}

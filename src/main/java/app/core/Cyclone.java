/*
 * Plain holder of one storm: its name and category, a bounding box of doubles, and its past track
 * and forecast positions; latestPosition stays null until it is set.
 */
package app.core;

import java.util.ArrayList;

/** One tropical cyclone as WeatherUtils parses it from the Aeris answer. */
public class Cyclone {
    public String name = "";
    public String maxStormCategory = "";
    public ArrayList<Double> boundingBox = new ArrayList<>();
    public ArrayList<GeoLocation> track = new ArrayList<>();
    public ArrayList<GeoLocation> forecast = new ArrayList<>();
    public GeoLocation latestPosition;
}

/*
 * A SAX handler that rebuilds the repository from the XML. Each location element opens a fresh
 * LocationRecord, its child elements fill fields from their "attribute" value, and the closing
 * location element appends the record to result. Each document starts with a new, empty
 * repository.
 */
package app.core;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads locations.xml as WeatherUtils writes it: {@code <locations><location><field attribute=".."/> ...</location></locations>}, the data fields as JSON. */
public class LocationsXmlHandler extends DefaultHandler {
    private final Context context;
    public LocationRepository result;
    private LocationRecord record;

    public LocationsXmlHandler(Context context) {
        this.context = context;
    }

    @Override
    public void startDocument() {
        result = new LocationRepository();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // A namespace-aware parser fills localName, while other parsers fill only qName, so both
        // cases are handled.
        String tag = localName == null || localName.isEmpty() ? qName : localName;
        if ("location".equals(tag)) {
            record = new LocationRecord();
            return;
        }
        String v = attributes.getValue("attribute");
        // The root element, any field outside a location element, and any element without the
        // attribute are all ignored.
        if (record == null || v == null) {
            return;
        }
        try {
            switch (tag) {
                case "latitude": record.latitude = Double.parseDouble(v); break;
                case "longitude": record.longitude = Double.parseDouble(v); break;
                case "elevation": record.elevation = Double.parseDouble(v); break;
                case "weatherData": record.weatherData = JsonUtils.fromJson(v, WeatherData.class); break;
                case "alertData": record.alertData = JsonUtils.fromJson(v, AlertData.class); break;
                case "airQualityData": record.airQualityData = JsonUtils.fromJson(v, AirQualityData.class); break;
                case "tropicalCyclonesData":
                    record.tropicalCyclonesData = JsonUtils.fromJson(v, TropicalCyclones.class);
                    break;
                default:
                    // Other tags are matched by name to a public LocationRecord field, and only
                    // String fields are set. An unknown tag throws NoSuchFieldException and lands
                    // in the catch.
                    java.lang.reflect.Field f = LocationRecord.class.getField(tag);
                    if (f.getType() == String.class) {
                        f.set(record, v);
                    }
            }
        } catch (Exception e) {
            // A bad field is logged and skipped, and parsing of the rest continues. A number that
            // fails to parse leaves its field at 0.
            AppLog.log(context, "[loc] [mloc] skipping " + tag + ": " + e.getMessage());
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName == null || localName.isEmpty() ? qName : localName;
        if ("location".equals(tag) && record != null) {
            result.add(record);
            // The record is cleared so that fields between this location and the next one are
            // ignored.
            record = null;
        }
    }
}

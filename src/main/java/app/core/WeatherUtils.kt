/*
 * Collects the weather app's helper routines in one object. It covers unit codes and names for
 * preference strings, GMT-offset parsing and calendar shifting, sun times, icon ids, geocoder
 * address text, settings migrations between version codes, and storing the location list.
 * saveLocations writes the list to a temporary file and renames it over the target. parseLocations
 * renames a leftover temporary file into place when the target is missing, and copies each good
 * main load to a backup that loadLocations restores when parsing fails. Cyclone data flows from
 * fetchCycloneData through fetchCyclones and requestCycloneData into parseCyclone. Apart from
 * constant arrays the object keeps no state; it works on preferences and files through the context
 * it is given.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.location.Address
import android.net.Uri
import android.util.Xml
import androidx.fragment.app.FragmentActivity
import com.zalrotra.d3senseclockweather.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.MalformedURLException
import java.net.URL
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import javax.xml.parsers.SAXParserFactory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xml.sax.InputSource
import org.xmlpull.v1.XmlSerializer

object WeatherUtils {
    /**
     * Shared zero-length array; having no slots, it cannot be changed, so one instance can be
     * handed to every caller.
     */
    val EMPTY_WEATHER_ENTRY_ARRAY: Array<WeatherEntry> = arrayOf()
    /**
     * Returned by toObjectArray for every empty result, so callers receive this same instance each
     * time rather than a new array.
     */
    private val EMPTY_OBJECT_ARRAY: Array<Any?> = arrayOf()


    /**
     * Attribute resource ids of the circle view in a fixed order; any code that reads the resolved
     * values by position in this array depends on that order staying as it is.
     */
    val circleViewAttrs = intArrayOf(
        R.attr.cv_backgroundColorValue, R.attr.cv_fillColor, R.attr.cv_fillRadius,
        R.attr.cv_strokeColorValue, R.attr.cv_strokeWidthSize, R.attr.cv_subtitleColor, R.attr.cv_subtitleSize,
        R.attr.cv_subtitleText, R.attr.cv_titleColor, R.attr.cv_titleSize, R.attr.cv_titleSubtitleSpace,
        R.attr.cv_titleText
    )
    /**
     * Attribute ids of the pause view in a fixed order; the first entry is the platform's gravity
     * attribute and the rest are the app's own attributes.
     */
    val pauseViewAttrs = intArrayOf(
        android.R.attr.gravity, R.attr.pause_centerX, R.attr.pause_centerY,
        R.attr.pause_fillColor, R.attr.pause_radius
    )

    /**
     * Returns the value of key as a string, or "" when the key is missing, when getString throws,
     * or when the value is the text "null", which is what getString yields for a JSON null.
     * Numbers and booleans come back in their string form, so "12.5" rather than a parse error.
     */
    private fun optJsonString(key: String, obj: JSONObject): String {
        var ret = ""
        try {
            if (obj.has(key)) {
                if (obj.getString(key) != "null") {
                    ret = obj.getString(key)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ret
    }

    /**
     * Builds the request URL with the client id and secret from RemoteConfigManager, fetches the
     * body and turns each element of its "response" array into a Cyclone. It returns null when the
     * request gave no body or anything threw, and an empty list when the body had no "response"
     * array. On a JSONException partway through, it returns the list parsed up to that point.
     */
    private fun fetchCyclones(
        context: Context,
        cycloneCount: Int,
        flag: Boolean,
        location: LocationRecord
    ): ArrayList<Cyclone>? {
        try {
            val uri =
                "https://api.aerisapi.com/tropicalcyclones/?&filter=closest&radius=50000km" +
                        "&limit=8" +
                        "&fields=id,profile,position,track,forecast,breakPointAlerts,errorCone" +
                        "&format=json" +
                        "&client_id=" + RemoteConfigManager.getInstance().getAerisClientId() +
                        "&client_secret=" + RemoteConfigManager.getInstance().getAerisClientSecret()
            // Spaces in the assembled text are encoded as %20 before the URL object is built,
            // since java.net.URL does not encode them itself.
            val strBuilder = requestCycloneData(
                context, URL(
                    uri.replace(
                        " ",
                        "%20"
                    )
                ), location
            )
            if (strBuilder != null) {
                val cyclones: ArrayList<Cyclone> = ArrayList<Cyclone>()
                try {
                    val obj = JSONObject(strBuilder.toString())
                    // parseCyclone never returns null, so every element adds one entry to the list
                    // even when its own parsing failed partway and left fields unset.
                    for (i in 0 until obj.getJSONArray("response").length()) {
                        cyclones.add(parseCyclone(context, obj.getJSONArray("response").getJSONObject(i)))
                    }
                } catch (e: JSONException) {
                    AppLog.log(context, e.toString())
                }
                return cyclones
            }
        } catch (e: Exception) {
            AppLog.log(context, e.message + "\n" + Arrays.toString(e.stackTrace))
        }
        return null
    }

    /**
     * The sun time is computed in the location's zone and then moved by the minute difference to
     * the device zone. A missing time leaves today's date with hour, minute and second set to 0.
     * Any failure returns the current time.
     */
    fun getSunCalendar(latitude: Double, longitude: Double, timeZoneName: String, rise: Boolean): Calendar {
        // Starts as the current time in the device zone, and that is also the result whenever any
        // of the steps below throws.
        val sunCalendar = Calendar.getInstance()
        try {
            val timeZone = TimeZone.getTimeZone("GMT" + TimeUtils.normalizeOffset(timeZoneName))
            val position = SolarPosition(latitude, longitude, timeZone)
            val calculator = SunCalculator(position)
            calculator.setLocation(position)
            var sunTime = if (rise) calculator.getSunrise() else calculator.getSunset()
            val offsetMinutes = if (timeZoneName != "") {
                getTimeZoneOffsetDiff(timeZoneName)
            } else {
                0
            }
            // Shifts only a computed time with a non-zero difference. For a location at +05:30 on
            // a device at +01:00, getTimeZoneOffsetDiff gives 330 - 60 = 270, so 270 minutes are
            // added to the calculator's result.
            if (offsetMinutes != 0 && sunTime != null) {
                sunCalendar.time = sunTime
                sunCalendar.add(Calendar.MINUTE, offsetMinutes)
                sunTime = sunCalendar.time
            }
            if (sunTime == null) {
                // Only hour, minute and second are cleared; the millisecond field keeps whatever
                // the current time had.
                sunCalendar[Calendar.HOUR_OF_DAY] = 0
                sunCalendar[Calendar.MINUTE] = 0
                sunCalendar[Calendar.SECOND] = 0
            } else {
                sunCalendar.time = sunTime
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return sunCalendar
    }

    @JvmStatic
    fun getTemperatureUnitName(activity: FragmentActivity, s: String): String {
        // Looks s up in the temperature value array and returns the entry at the same index of the
        // name array, so both arrays must stay parallel and equally long. s matching the second
        // value returns the second name. An unknown s returns the first name instead of failing.
        var i = 0
        while (true) {
            if (i >= activity.resources.getStringArray(R.array.temperatureUnitValues).size) {
                return activity.resources.getStringArray(R.array.temperatureUnitNames)[0]
            }
            if (activity.resources.getStringArray(R.array.temperatureUnitValues)[i] == s) {
                return activity.resources.getStringArray(R.array.temperatureUnitNames)[i]
            }
            i++
        }
    }

    /**
     * Turns "[+|-]HH:MM" into signed minutes: "-05:30" gives -(5 * 60 + 30) = -330 and "+02:00"
     * gives 120. Only NumberFormatException is turned into 0. An empty value, or one with no
     * colon, throws out of this method; getTimeZoneOffsetDiff catches that.
     */
    private fun parseUtcOffset(value: String): Int {
        var value = value
        val sign: Int
        var hours = 0
        var minutes = 0
        try {
            if (value.substring(0, 1) == "-") {
                value = value.substring(1, value.length)
                sign = -1
            } else {
                sign = 1
            }
            // A plus sign is stripped after the minus check, so a value with no sign at all counts
            // as positive.
            if (value.substring(0, 1) == "+") {
                value = value.substring(1, value.length)
            }
            val split = value.split(":")
            hours = split[0].toInt()
            minutes = split[1].toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return 0
        }
        // The sign applies to the whole total, so for a negative offset the minutes are subtracted
        // along with the hours.
        val total = hours * 60 + minutes
        return sign * total
    }

    @JvmStatic
    fun getDistanceUnitCode(s: String): Int {
        var code = 3
        if (s != "mi") {
            if (s == "km") {
                code = 2
            } else if (s == "m") {
                code = 1
            }
        }
        return code
    }

    @JvmStatic
    fun getVisibilityUnitName(activity: FragmentActivity, s: String): String {
        var i = 0
        while (true) {
            if (i >= activity.resources.getStringArray(R.array.visibilityUnitValues).size) {
                return activity.resources.getStringArray(R.array.visibilityUnitNames)[0]
            }
            if (activity.resources.getStringArray(R.array.visibilityUnitValues)[i] == s) {
                return activity.resources.getStringArray(R.array.visibilityUnitNames)[i]
            }
            i++
        }
    }

    /**
     * Takes characters 1 to 3 of the lowercased value as a three-digit code, ignoring the first
     * character, and maps it to an icon id. Listed codes come first, then a rule on the digits.
     * "x210" gives code 210 and id 11; "x230" is unlisted, and its second digit 3 with third digit
     * 0 gives 12.
     */
    fun getWeatherIconId(value: String): Int {
        var code3 = value.lowercase()
        var firstDigit = 0
        var secondDigit = 0
        var thirdDigit = 0
        try {
            // A value shorter than four characters throws here, leaving code3 as the whole
            // lowercased value and every digit at 0. The value "0" then parses to code 0 and maps
            // to 1.
            code3 = code3.substring(1, 4)
            firstDigit = code3.substring(0, 1).toInt()
            secondDigit = code3.substring(1, 2).toInt()
            try {
                thirdDigit = code3.substring(2, 3).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                thirdDigit = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // the whole three-digit code, or the full value when it could not be cut out
        val code: Int = try {
            code3.toInt()
        } catch (e: NumberFormatException) {
            // Any code that is not all digits, such as one with a letter among its three
            // characters, ends here with 0.
            return 0
        }
        return when (code) {
            0 -> {
                1
            }

            100 -> {
                6
            }

            200 -> {
                4
            }

            210, 310, 410 -> {
                11
            }

            211, 311, 411 -> {
                32
            }

            212, 312 -> {
                24
            }

            220, 320, 420 -> {
                14
            }

            221, 321, 421, 431 -> {
                28
            }

            222, 322, 422 -> {
                25
            }

            240 -> {
                20
            }

            300 -> {
                5
            }

            340 -> {
                22
            }

            400 -> {
                7
            }

            412 -> {
                25
            }

            430 -> {
                15
            }

            432 -> {
                26
            }

            440 -> {
                22
            }

            500, 600 -> {
                36
            }

            else -> {
                // For unlisted codes with a non-zero second digit: a third digit of 1 gives 32. A
                // third digit of 2 gives 24 when the second digit is below 2, else 25. Any other
                // third digit gives 11 or 12 by the same test. So 232 gives 25 and 213 gives 11.
                if (secondDigit > 0) {
                    if (thirdDigit != 1) {
                        if (thirdDigit != 2) {
                            if (secondDigit < 2) {
                                11
                            } else {
                                12
                            }
                        } else if (secondDigit < 2) {
                            24
                        } else {
                            25
                        }
                    } else {
                        32
                    }
                } else {
                    // With a zero second digit the first digit alone decides. 201 gives 4 and 403
                    // gives 9, while a first digit of 7 or more gives 0.
                    when (firstDigit) {
                        0 -> {
                            1
                        }

                        1 -> {
                            6
                        }

                        2 -> {
                            4
                        }

                        3 -> {
                            5
                        }

                        4 -> {
                            9
                        }

                        5, 6 -> {
                            36
                        }

                        else -> {
                            0
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getWindUnitCode(s: String): Int {
        if (s == "mps") {
            return 1
        }
        if (s == "kmph") {
            return 2
        }
        if (!(s == "mph")) {
            if (s == "bft") {
                return 4
            }
            if (s == "kts") {
                return 5
            }
        }
        return 3
    }

    @JvmStatic
    fun getWindSpeedUnitName(context: Context, s: String): String {
        var i = 0
        while (true) {
            if (i >= context.resources.getStringArray(R.array.windSpeedUnitValues).size) {
                return context.resources.getStringArray(R.array.windSpeedUnitNames)[0]
            }
            if (context.resources.getStringArray(R.array.windSpeedUnitValues)[i] == s) {
                return context.resources.getStringArray(R.array.windSpeedUnitNames)[i]
            }
            i++
        }
    }

    /**
     * The external directory is the app-specific one and can be null when external storage is not
     * available. getDir with MODE_PRIVATE returns an internal app directory, created if absent.
     */
    fun getStorageDir(context: Context, external: Boolean): File? {
        return if (external) {
            context.getExternalFilesDir("")
        } else {
            context.getDir("xml", Context.MODE_PRIVATE)
        }
    }

    /**
     * Picks "lb.lin" in the external files dir when external is set, otherwise "locations.xml" in
     * the internal "xml" dir. If the external dir is null, java.io.File treats the name alone as a
     * relative path.
     */
    private fun getLocationsFile(context: Context, external: Boolean): File {
        val storageDir = getStorageDir(context, external)
        val fileName: String = if (external) {
            "lb.lin"
        } else {
            "locations.xml"
        }
        return File(storageDir, fileName)
    }

    private fun updateLocationFlags(context: Context) {
        val locations = LocationStore.getIdList(context)
        for (i in 0 until locations.size()) {
            var locId = 0
            try {
                // An id that does not parse as a number stays 0, and so falls in the first range
                // below and gets false.
                locId = locations.get(i).toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            // Ids 0 to 9, 41, 42 and 48 to 55 get false, every other id gets true. The flag is
            // stored under LocationStore.keyFor(id) and overwrites the earlier value.
            val flag: Boolean = when (locId) {
                in 0..9, in listOf(
                    41, 42, 48, 49, 50, 51, 52, 53, 54, 55,
                ) -> false

                else -> true
            }
            AppPreferences.getInstance()
                .setBoolean(context, LocationStore.keyFor(locId), flag)
        }
    }

    @JvmStatic
    fun setDefaultUnitsByCountry(context: Context) {
        var isUsa = false
        var isUk = false
        try {
            // An exception while reading location 0, such as a null field, leaves both flags false
            // and so gives the metric defaults below.
            if (LocationRepository.get(context).getLocation(0) != null) {
                AppLog.log(
                    context,
                    "[ini] country = " + LocationRepository.get(context).getLocation(0).countryName
                )
                // With no country code, the address suffix decides, compared in upper case. The
                // inferred code and name are written into the in-memory record; this method does
                // not save the repository.
                if (LocationRepository.get(context).getLocation(0).countryCode == "") {
                    if (LocationRepository.get(context).getLocation(0).address.uppercase()
                            .endsWith("USA")
                    ) {
                        LocationRepository.get(context).getLocation(0).countryCode = "USA"
                        LocationRepository.get(context).getLocation(0).countryName =
                            "United States"
                    } else if (LocationRepository.get(context).getLocation(0).address.uppercase()
                            .endsWith("UK")
                    ) {
                        LocationRepository.get(context).getLocation(0).countryCode = "UK"
                        LocationRepository.get(context).getLocation(0).countryName =
                            "United Kingdom"
                    }
                }
                // Several spellings of the US are accepted in either the code or the name field,
                // all compared ignoring case; any one match sets isUsa.
                if (LocationRepository.get(context).getLocation(0).countryCode.equals(
                        "USA", ignoreCase = true
                    ) ||
                    LocationRepository.get(context).getLocation(0).countryCode.equals(
                        "US", ignoreCase = true
                    ) ||
                    LocationRepository.get(context).getLocation(0).countryCode.equals(
                        "U.S.", ignoreCase = true
                    ) ||
                    LocationRepository.get(context).getLocation(0).countryCode.equals(
                        "U.S.A.", ignoreCase = true
                    ) ||
                    LocationRepository.get(context).getLocation(0).countryCode.equals(
                        "United States", ignoreCase = true
                    ) ||
                    LocationRepository.get(context).getLocation(0).countryName.equals(
                        "USA", ignoreCase = true
                    ) ||
                    LocationRepository.get(context).getLocation(0).countryName.equals(
                        "US", ignoreCase = true
                    ) ||
                    LocationRepository.get(context).getLocation(0).countryName.equals(
                        "U.S.", ignoreCase = true
                    ) ||
                    LocationRepository.get(context).getLocation(0).countryName.equals(
                        "U.S.A.", ignoreCase = true
                    ) ||
                    LocationRepository.get(context).getLocation(0).countryName.equals(
                        "United States", ignoreCase = true
                    )
                ) {
                    isUsa = true
                }
                // The UK matches on "UK" or "United Kingdom" in either field, ignoring case; a
                // record can set both flags, and isUsa then decides the US-only units.
                if (LocationRepository.get(context).getLocation(0).countryCode.equals(
                        "UK", ignoreCase = true
                    ) ||
                    LocationRepository.get(context).getLocation(0).countryCode.equals(
                        "United Kingdom", ignoreCase = true
                    ) ||
                    LocationRepository.get(context).getLocation(0).countryName.equals(
                        "UK", ignoreCase = true
                    ) ||
                    LocationRepository.get(context).getLocation(0).countryName.equals(
                        "United Kingdom", ignoreCase = true
                    )
                ) {
                    isUk = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isUsa) {
            AppPreferences.getInstance().setString(context, "temperatureUnit", "f")
        } else {
            AppPreferences.getInstance().setString(context, "temperatureUnit", "c")
        }
        // The UK shares the US distance, wind and precipitation units but keeps Celsius, hpa and
        // the day-first date format.
        if (isUsa || isUk) {
            AppPreferences.getInstance().setString(context, "visibilityUnit", "mi")
            AppPreferences.getInstance().setString(context, "windSpeedUnit", "mph")
            AppPreferences.getInstance().setString(context, "precipitationUnit", "in")
        } else {
            AppPreferences.getInstance().setString(context, "visibilityUnit", "km")
            AppPreferences.getInstance().setString(context, "windSpeedUnit", "kmph")
            AppPreferences.getInstance().setString(context, "precipitationUnit", "mm")
        }
        if (isUsa) {
            AppPreferences.getInstance().setString(context, "pressureUnit", "mbar")
        } else {
            AppPreferences.getInstance().setString(context, "pressureUnit", "hpa")
        }
        if (isUsa) {
            AppPreferences.getInstance().setString(context, "dailyForecastDateFormat", "M/d")
            return
        }
        AppPreferences.getInstance().setString(context, "dailyForecastDateFormat", "d/M")
    }

    private fun isNullOrEmpty(text: String?): Boolean {
        return text == null || text.length == 0
    }

    fun isPhotoUri(uri: Uri?): Boolean {
        // Any media URI whose path has no segment exactly equal to "video" counts as a photo here.
        return isMediaUri(uri) && !uri!!.pathSegments.contains("video")
    }

    /**
     * True only for scheme "content" with authority "media"; a null uri gives false. Because &&
     * stops early, the !! in isPhotoUri and isVideoUri is never reached with null.
     */
    fun isMediaUri(uri: Uri?): Boolean {
        return uri != null && "content" == uri.scheme && "media" == uri.authority
    }

    fun isVideoUri(uri: Uri?): Boolean {
        return isMediaUri(uri) && uri!!.pathSegments.contains("video")
    }

    private fun isUnitedStates(country: String?, countryName: String?): Boolean {
        // Dots are removed from the code first, so "U.S." and "u.s.a." compare as "US" and "USA",
        // ignoring case.
        val code = (country ?: "").replace(".", "")
        val isUsa = !isNullOrEmpty(code) &&
                (code.equals("USA", ignoreCase = true) || code.equals("US", ignoreCase = true))
        // The name is checked, and only against "United States", when the code is empty or did not
        // match.
        return if (!isUsa && !isNullOrEmpty(countryName)) {
            countryName.equals("United States", ignoreCase = true)
        } else {
            isUsa
        }
    }

    @JvmStatic
    fun loadLocations(context: Context, backup: Boolean): LocationRepository {
        var myManualLocations = parseLocations(context, null, backup)
        if (!backup) {
            // parseLocations returns null only when parsing threw or the handler had no result. A
            // missing file yields an empty repository instead, so it does not trigger the restore
            // below.
            if (myManualLocations == null) {
                AppLog.log(context, "[loc] [mloc] locations not loaded - attempting to load lll")
                AppLog.log(context, "[loc] [mloc] restoring lll file...")
                try {
                    FileUtils.copyFile(
                        File(getStorageDir(context, false), "ltmp.lll"),
                        getLocationsFile(context, false)
                    )
                    AppLog.log(context, "[loc] [mloc] lll file restored..")
                } catch (e: Exception) {
                    AppLog.log(
                        context,
                        "[loc] [mloc] Error copying lll file " + e.message
                    )
                }
                // myManualLocations is still null here, so parseLocations starts again from a
                // fresh repository and reads the restored file.
                myManualLocations = parseLocations(context, myManualLocations, backup)
            }
        }
        return myManualLocations ?: LocationRepository()
    }

    @Synchronized
    private fun parseLocations(
        context: Context,
        initial: LocationRepository?,
        backup: Boolean
    ): LocationRepository? {
        AppLog.log(context, "[loc] [mloc] MyManualLocations.load called from MyLocation")
        AppLog.log(context, "[loc] [mloc] Loading myManualLocations, backup = $backup")
        var initial = initial
        if (initial == null) {
            AppLog.log(context, "[loc] [mloc] Object is null, creating new object")
            initial = LocationRepository()
        }
        val xmlFile = getLocationsFile(context, backup)
        if (!xmlFile.exists()) {
            AppLog.log(context, "[loc] [mloc] xmlFile does not exist, checking for temp file")
            val tmpFile = File(getStorageDir(context, false), "ltmp")
            // The temporary file is always looked for in the internal dir, also when the external
            // backup file is the target.
            if (tmpFile.exists()) {
                try {
                    FileUtils.renameFile(tmpFile, xmlFile)
                } catch (e: IOException) {
                    AppLog.log(context, "[loc] [mloc] error renaming temp file, " + e.message)
                }
            } else {
                AppLog.log(context, "[loc] [mloc] temp file does not exist...")
            }
        }

        AppLog.log(
            context,
            "[loc] [mloc] xmlFile " + (if (xmlFile.exists()) "exists" else "does not exist!!!")
        )
        if (xmlFile.exists()) {
            try {
                AppLog.log(context, "[loc] [mloc] Attempting to parse locations...")

                // initialize the parser
                val xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader()
                val locationsXmlHandler = LocationsXmlHandler(context)
                xmlReader.contentHandler = locationsXmlHandler

                // parse the xml file and get the result
                val fIn = FileInputStream(xmlFile)
                val isr = InputStreamReader(fIn, "UTF-8")
                // use closes the file stream once parsing ends, whether it succeeded or threw; the
                // parser reads through the UTF-8 reader wrapped around it.
                fIn.use { xmlReader.parse(InputSource(isr)) }
                initial = locationsXmlHandler.result
                // When location 0 has no weather data, or data whose current condition id is 0,
                // ServerRequest.requestWeather is called from inside the load.
                if (initial != null && initial.getLocation(0) != null) {
                    if (initial.getLocation(0).weatherData == null ||
                        initial.getLocation(0).weatherData!!.getCurrentCondition().conditionId == 0
                    ) {
                        AppLog.log(context, "[loc] [mloc] data is null, request")
                        ServerRequest.requestWeather(
                            context,
                            null,
                            0,
                            "mmlx.load",
                            false
                        )
                    }
                }
            } catch (e: Exception) {
                AppLog.log(context, "[loc] [mloc] Error loading locations... " + e.message)
                // Any failure, including a malformed or truncated file, makes the result null so
                // that loadLocations restores the backup copy.
                initial = null
            }
        }
        AppLog.log(
            context,
            "[loc] [mloc] loaded. " + (if (initial == null) "0" else initial.getCount()) + " read..."
        )
        // Only main loads are backed up, and only when location 0 has a non-empty full name, so a
        // file whose first entry has no name never replaces the last good backup. An error in this
        // check is only logged, and no backup is made.
        if (!backup && initial != null) {
            try {
                if (initial.getLocation(0).fullLocationName.length > 0) {
                    backupLocationsFile(context, xmlFile)
                }
            } catch (e: Exception) {
                AppLog.log(context, "[loc] [mloc] error saving lll")
            }
        }
        return initial
    }

    /**
     * Normalizes an offset to "[+|-]HH:MM". "GMT-3:30" gives "-03:30", "5.30" gives "+05:30", "7"
     * gives "+07:00" and "10" gives "+10:00". A value of 3 to 5 characters without a colon, or one
     * longer than 5, keeps "00:00" with its parsed sign. A non-numeric hour or minute part makes
     * toInt throw, and the catch returns "+00:00".
     */
    fun normalizeGmtOffset(str: String): String {
        var str = str
        var hourOffset = "00:00"
        val multiplier: Int
        try {
            // "GMT-" becomes "-" and "GMT+" is dropped, so the sign survives removing the prefix;
            // a dot then becomes the hour and minute separator.
            val value = str.replace("GMT+", "").replace("GMT-", "-")
            str = value.trim { it <= ' ' }.replace(".", ":")
            if (str.startsWith("-")) {
                str = str.substring(1, str.length).trim { it <= ' ' }
                multiplier = -1
            } else {
                if (str.startsWith("+")) {
                    str = str.substring(1, str.length).trim { it <= ' ' }
                }
                multiplier = 1
            }
            val len = str.length
            if (len != 1) {
                if (len != 2) {
                    if (len == 3 || len == 4 || len == 5) {
                        val i = str.indexOf(":")
                        if (i > 0) {
                            var hour = str.substring(0, i)
                            // DecimalFormat("00") pads to at least two digits, so 5 becomes "05",
                            // 30 stays "30" and 123 stays "123".
                            @Suppress("LocalVariableName") var DFormat = "00"
                            val hDf = DecimalFormat(DFormat)
                            hour = hDf.format(hour.toInt())
                            var min = str.substring(i + 1, str.length)
                            DFormat = "00"
                            val mDf = DecimalFormat(DFormat)
                            min = mDf.format(min.toInt())
                            val offset = "$hour:$min"
                            hourOffset = offset
                        }
                    }
                } else {
                    hourOffset = "$str:00"
                }
            } else {
                hourOffset = "0$str:00"
            }
            val multiplierStr = if (multiplier == -1) "-" else "+"
            return "$multiplierStr$hourOffset"
        } catch (e: Exception) {
            e.printStackTrace()
            return "+00:00"
        }
    }

    /**
     * Turns each track or forecast entry into a GeoLocation. Its ISO date-time string goes into
     * timeZone, its coordinate pair into longitude and latitude, and its storm name into name. The
     * points of the first wind-radius field go into entries. A JSONException on an entry ends the
     * loop, and the entries parsed before it are returned.
     */
    private fun parseCycloneTrack(context: Context, array: JSONArray): java.util.ArrayList<GeoLocation> {
        val entries = java.util.ArrayList<GeoLocation>()
        try {
            var i = 0
            while (i < array.length()) {
                val item = array.getJSONObject(i)
                val geoLocation = GeoLocation()
                geoLocation.timeZone = optJsonString("dateTimeISO", item)
                val jsonArray = item.getJSONObject("location").getJSONArray("coordinates")
                // Coordinate pairs are stored as [longitude, latitude], so index 0 is the
                // longitude and index 1 the latitude.
                geoLocation.longitude = jsonArray.getDouble(0)
                geoLocation.latitude = jsonArray.getDouble(1)
                val jsonObject = item.getJSONObject("details")
                optJsonString("stormType", jsonObject)
                optJsonString("stormCat", jsonObject)
                geoLocation.name = optJsonString("stormName", jsonObject)
                optJsonString("advisoryNumber", jsonObject)
                optJsonString("windSpeedKPH", jsonObject)
                optJsonString("gustSpeedKPH", jsonObject)
                optJsonString("pressureMB", jsonObject)
                geoLocation.entries = java.util.ArrayList<WindRadiusPoint>()
                try {
                    // Only the first array inside the first wind radius' windField coordinates is
                    // read; each of its items is one [longitude, latitude] point.
                    val windField = jsonObject.getJSONArray("windRadii").getJSONObject(0)
                        .getJSONObject("windField").getJSONArray("coordinates").getJSONArray(0)
                    var pointIndex = 0
                    while (pointIndex < windField.length()) {
                        val point = WindRadiusPoint()
                        point.longitude = windField.getJSONArray(pointIndex).getDouble(0)
                        point.latitude = windField.getJSONArray(pointIndex).getDouble(1)
                        geoLocation.entries.add(point)
                        pointIndex++
                    }
                } catch (e: Exception) {
                    e.message
                }
                try {
                    val movement = jsonObject.getJSONObject("movement")
                    optJsonString("directionDEG", movement)
                    optJsonString("direction", movement)
                    optJsonString("speedKPH", movement)
                } catch (e: Exception) {
                    e.message
                }
                entries.add(geoLocation)
                i++
            }
        } catch (e: JSONException) {
            AppLog.log(context, e.toString())
            return entries
        }
        return entries
    }

    /**
     * Sets the name, maxStormCategory and boundingBox of cyclone from the profile object. Fields
     * are read in order, so a missing "lifespan", "windSpeed" or "pressure" object, or a missing
     * boundingBox array, throws and leaves every later field unassigned. With no lifespan, for
     * example, the name is set but maxStormCategory and boundingBox are not.
     */
    private fun parseCycloneProfile(context: Context, cyclone: Cyclone, obj: JSONObject) {
        try {
            cyclone.name = optJsonString("name", obj)
            optJsonString("basinOrigin", obj)
            optJsonString("event", obj)
            try {
                obj.getBoolean("isActive")
            } catch (e: Exception) {
                false
            }
            optJsonString("startDateTimeISO", obj.getJSONObject("lifespan"))
            optJsonString("endDateTimeISO", obj.getJSONObject("lifespan"))
            optJsonString("maxStormType", obj)
            cyclone.maxStormCategory = optJsonString("maxStormCat", obj)
            optJsonString("maxKPH", obj.getJSONObject("windSpeed"))
            optJsonString("minMB", obj.getJSONObject("pressure"))
            optJsonString("minDateTimeISO", obj.getJSONObject("pressure"))
            cyclone.boundingBox = java.util.ArrayList<Double>()
            // Bounding box values are copied in the order the array lists them.
            for (i in 0 until obj.getJSONArray("boundingBox").length()) {
                cyclone.boundingBox.add(obj.getJSONArray("boundingBox").getDouble(i))
            }
        } catch (e: JSONException) {
            AppLog.log(context, e.toString())
        }
    }

    /**
     * Fills a new Cyclone in four steps: profile, track, forecast, then the last track entry as
     * latestPosition. A failure at any step is logged and skips the remaining steps, and the
     * partly filled Cyclone is still returned, never null. An empty track makes index -1 throw, so
     * latestPosition stays unassigned.
     */
    private fun parseCyclone(context: Context, obj: JSONObject): Cyclone {
        val cyclone = Cyclone()
        try {
            parseCycloneProfile(context, cyclone, obj.getJSONObject("profile"))
            cyclone.track = parseCycloneTrack(context, obj.getJSONArray("track"))
            cyclone.forecast = parseCycloneTrack(context, obj.getJSONArray("forecast"))
            cyclone.latestPosition = cyclone.track[cyclone.track.size - 1]
        } catch (e: Exception) {
            AppLog.log(context, e.toString())
        }
        return cyclone
    }

    /**
     * Moves the calendar's instant forward by the given zone's raw offset from UTC, for example by
     * 19,800,000 ms for "GMT+05:30". The device zone is not subtracted, and daylight saving is not
     * counted, since only rawOffset is used. An ID that TimeZone.getTimeZone cannot parse falls
     * back to GMT and moves nothing.
     */
    fun applyTimeZoneOffset(calendar: Calendar, value: String) {
        val timeZone = value.replace("GMT+", "").replace("GMT-", "-")
        val normalizedValue = normalizeGmtOffset(timeZone)
        val targetCalendar = Calendar.getInstance()
        targetCalendar.setTimeZone(TimeZone.getTimeZone("GMT$normalizedValue"))
        calendar.timeInMillis = calendar.timeInMillis + targetCalendar.getTimeZone().rawOffset
    }

    @Throws(IOException::class)
    fun readAllBytes(inputStream: InputStream): ByteArray {
        val outputStream = ByteArrayOutputStream(Math.max(DEFAULT_BUFFER_SIZE, inputStream.available()))
        copyStream(inputStream, outputStream, DEFAULT_BUFFER_SIZE)
        return outputStream.toByteArray()
    }

    @JvmStatic
    fun hasLocationsFile(context: Context): Boolean {
        return getLocationsFile(context, true).exists()
    }

    @JvmStatic
    @Synchronized
    fun saveLocations(context: Context, manualLocations: LocationRepository?, backup: Boolean) {
        AppLog.log(context, "[loc] [mloc] save")
        if (manualLocations == null) {
            AppLog.log(context, "[loc] [mloc] myManualLocations.save - object is null, exiting")
            return
        }
        if (manualLocations.getCount() == 0) {
            AppLog.log(context, "[loc] [mloc] Locations count = 0, exiting.")
            return
        }
        val xmlFile = getLocationsFile(context, backup)
        val tmpFile = File(getStorageDir(context, false), "ltmp")

        try {
            if (!tmpFile.exists()) {
                tmpFile.mkdirs()
            }
        } catch (e: Exception) {
            AppLog.log(context, "[loc] [mloc] Error creating dirs " + e.message)
        }
        try {
            // Any earlier temporary file is replaced by a new empty one; if that fails, the method
            // returns before the target is touched.
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
            tmpFile.createNewFile()
        } catch (e: Exception) {
            AppLog.log(context, "[loc] [mloc] Error creating tmp file " + e.message)
            return
        }

        // open an xml stream on the file
        val fileOutputStream: FileOutputStream
        try {
            fileOutputStream = FileOutputStream(tmpFile)
        } catch (e: Exception) {
            AppLog.log(context, "[loc] [mloc] Error creating tmp file " + e.message)
            return
        }
        try {
            val xmlSerializer = Xml.newSerializer()
            xmlSerializer.setOutput(fileOutputStream, "UTF-8")
            // The document is declared UTF-8 and standalone, matching the UTF-8 reader in
            // parseLocations. The <locations> root holds one <location> element per record, in
            // repository order.
            xmlSerializer.startDocument(null, true)
            xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)
            xmlSerializer.startTag(null, "locations")
            for (i in 0 until manualLocations.getCount()) {
                writeLocation(context, manualLocations.getLocation(i), xmlSerializer)
            }
            xmlSerializer.endTag(null, "locations")
            xmlSerializer.endDocument()
            xmlSerializer.flush()
            fileOutputStream.close()
            // The target is deleted only after the whole document has been flushed and closed, so
            // this is the one step during which no file exists under its name.
            if (xmlFile.exists()) {
                xmlFile.delete()
            }
            try {
                FileUtils.renameFile(tmpFile, xmlFile)
            } catch (e: IOException) {
                AppLog.log(context, "[loc] [mloc] Error renaming file.")
            }
            fileOutputStream.close()
        } catch (e: Exception) {
            // The temporary file stays behind, but the target still exists, so parseLocations
            // ignores it and the next save replaces it.
            AppLog.log(context, "[loc] [mloc] Error saving locations " + e.message)
            try {
                fileOutputStream.close()
            } catch (ignored: IOException) {
            }
            return
        }
        AppLog.log(context, "[loc] [mloc] Finished saving locations...")
    }

    /**
     * Throws IllegalArgumentException carrying errorMessage, which may be null, when condition is
     * false, and otherwise returns without effect.
     */
    fun checkArgument(condition: Boolean, errorMessage: String?) {
        if (!condition) {
            throw IllegalArgumentException(errorMessage)
        }
    }

    /**
     * Writes one value as an empty element whose single attribute is named "attribute", as in
     * <city attribute="Paris"/>. A null value is written as "", so null and empty text cannot be
     * told apart after a save.
     */
    private fun writeXmlElement(xmlSerializer: XmlSerializer, tag: String, value: String?) {
        val attributeValue = value ?: ""
        xmlSerializer.startTag(null, tag)
        xmlSerializer.attribute(null, "attribute", attributeValue)
        xmlSerializer.endTag(null, tag)
    }

    @JvmStatic
    fun requireNotNull(t: Any?) {
        if (t == null) {
            throw NullPointerException("Argument must not be null")
        }
    }

    /**
     * Copies a loaded locations file to the internal "ltmp.lll", the copy loadLocations restores
     * when parsing fails; a copy error is only logged.
     */
    private fun backupLocationsFile(context: Context, file: File) {
        try {
            FileUtils.copyFile(file, File(getStorageDir(context, false), "ltmp.lll"))
        } catch (e: Exception) {
            AppLog.log(context, "[loc] [mloc] Error copying lll file " + e.message)
        }
    }

    
    @Suppress("DEPRECATION")
    @JvmStatic
    fun checkAppVersion(context: Context) {
        try {
            val previousVersionCode = AppPreferences.getInstance().getInt(context, 1, "app_version_code")
            var currentVersionCode = 0
            try {
                // If the package info cannot be read the code stays 0, which counts as a change
                // whenever the stored code is not 0.
                currentVersionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (ignored: Exception) {
            }
            AppLog.log(context, "checkVersion $previousVersionCode / $currentVersionCode")
            if (previousVersionCode != currentVersionCode) {
                AppLog.log(context, "New version... upgrading...")
                try {
                    val logFile = AppLog.getLogFile(context)
                    if (logFile.exists()) {
                        AppLog.log(context, "Clearing log.")
                        logFile.delete()
                    }
                    val backupLogFile = AppLog.getBackupLogFile(context)
                    if (backupLogFile.exists()) {
                        AppLog.log(context, "Clearing log b.")
                        backupLogFile.delete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                AppPreferences.getInstance().setBoolean(context, "screenOff", false)
                if (previousVersionCode > 1) {
                    upgradeSettings(context, previousVersionCode, currentVersionCode)
                } else {
                    AppPreferences.getInstance().setBoolean(context, "display_detailed_location", false)
                    AppPreferences.getInstance().setBoolean(context, "displayWeatherForecastNotification", true)
                    AppPreferences.getInstance().setBoolean(context, "display_notification_bar", false)
                    updateLocationFlags(context)
                }
            }
            // An exception in a migration above jumps to the outer catch and skips this write, so
            // the same migration runs again on the next call.
            AppPreferences.getInstance().setInt(context, currentVersionCode, "app_version_code")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes one <location> element: the record's fields in a fixed order, then its weather,
     * alert, air quality and cyclone data as JSON strings. Each group sits in its own try, so a
     * failure drops only the rest of that group, and the closing tag is still written. The record
     * is changed along the way: an empty abbrevLocationName is filled in, and null alert, air
     * quality and cyclone data are replaced by new empty objects.
     */
    private fun writeLocation(
        context: Context,
        record: LocationRecord,
        xmlSerializer: XmlSerializer
    ) {
        var json: String?
        xmlSerializer.startTag(null, "location")
        try {
            writeXmlElement(xmlSerializer, "weatherCode", record.weatherCode)
            writeXmlElement(xmlSerializer, "owmCityId", record.owmCityId)
            writeXmlElement(xmlSerializer, "cwCityId", record.cwCityId)
            writeXmlElement(xmlSerializer, "zmw", record.zmw)
            writeXmlElement(xmlSerializer, "locationName", record.locationName)
            writeXmlElement(xmlSerializer, "fullLocationName", record.fullLocationName)
            writeXmlElement(xmlSerializer, "locationSearchId", record.locationSearchId)
            // getAbbrevLocationName also stores the abbreviated name on US records, and may fill
            // in their state abbreviation as well.
            if (record.abbrevLocationName == "") {
                record.abbrevLocationName = getAbbrevLocationName(record)
            }
            writeXmlElement(xmlSerializer, "abbrevLocationName", record.abbrevLocationName)
            writeXmlElement(xmlSerializer, "latitude", "" + record.latitude)
            writeXmlElement(xmlSerializer, "longitude", "" + record.longitude)
            writeXmlElement(xmlSerializer, "timezone", record.timezone)
            writeXmlElement(xmlSerializer, "address", record.address)
            writeXmlElement(xmlSerializer, "city", record.city)
            writeXmlElement(xmlSerializer, "state", record.state)
            writeXmlElement(xmlSerializer, "stateName", record.stateName)
            writeXmlElement(xmlSerializer, "countryCode", record.countryCode)
            writeXmlElement(xmlSerializer, "countryName", record.countryName)
            writeXmlElement(xmlSerializer, "zipcode", record.zipcode)
            writeXmlElement(xmlSerializer, "elevation", "" + record.elevation)
            writeXmlElement(xmlSerializer, "timezoneShort", record.timezoneShort)
            writeXmlElement(xmlSerializer, "timezoneNormalized", record.timezoneNormalized)
        } catch (e: Exception) {
            AppLog.log(context, "[loc] [mloc] Error saving location record.....")
            AppLog.log(context, Arrays.toString(e.stackTrace))
        }
        try {
            val wd = record.weatherData
            // A record without weather data is saved as an empty attribute rather than as JSON.
            if (wd != null) {
                json = JsonUtils.toJson(wd)
            } else {
                json = null
            }
            writeXmlElement(xmlSerializer, "weatherData", json)
        } catch (e: Exception) {
            AppLog.log(context, "[loc] [mloc] Error saving weather data.....")
            AppLog.log(context, Arrays.toString(e.stackTrace))
        }
        try {
            if (record.alertData == null) {
                record.alertData = AlertData()
            }
            writeXmlElement(xmlSerializer, "alertData", JsonUtils.toJson(record.alertData))
        } catch (e: Exception) {
            AppLog.log(context, "[loc] [mloc] Error saving alert data (wad)...")
            AppLog.log(context, Arrays.toString(e.stackTrace))
        }
        try {
            if (record.airQualityData == null) {
                record.airQualityData = AirQualityData()
            }
            writeXmlElement(
                xmlSerializer,
                "airQualityData",
                JsonUtils.toJson(record.airQualityData)
            )
        } catch (e: Exception) {
            AppLog.log(context, "[loc] [mloc] Error saving weather data (aqd)...")
            AppLog.log(context, Arrays.toString(e.stackTrace))
        }
        try {
            if (record.tropicalCyclonesData == null) {
                record.tropicalCyclonesData = TropicalCyclones()
            }
            writeXmlElement(xmlSerializer, "tropicalCyclonesData",
                JsonUtils.toJson(record.tropicalCyclonesData)
            )
        } catch (e: Exception) {
            AppLog.log(context, "[loc] [mloc] Error saving weather data (tcd)...")
            AppLog.log(context, Arrays.toString(e.stackTrace))
        }
        xmlSerializer.endTag(null, "location")
    }

    @Throws(IOException::class)
    fun copyStream(stream: InputStream, outStream: OutputStream, size: Int): Long {
        val bytes = ByteArray(size)
        var n: Int = stream.read(bytes)
        var total: Long = 0
        while (n >= 0) {
            outStream.write(bytes, 0, n)
            total += n.toLong()
            n = stream.read(bytes)
        }
        return total
    }

    /**
     * Formats the time elapsed since time, in epoch milliseconds, with forecast_strings patterns.
     * Under one hour, pattern 7 gets the minutes only; otherwise pattern 6 gets hours and minutes.
     * For 7,500,000 ms ago that is 2 hours and (7,500,000 - 7,200,000) / 60000 = 5 minutes. A time
     * in the future gives negative numbers, since the divisions truncate toward zero.
     */
    fun formatTimeAgo(activity: Activity, time: Long): String {
        var timeAgo = ""
        val diff = Calendar.getInstance().timeInMillis - time
        try {
            val diffInHours = diff / 3600000L
            val diffInMinutes = (diff - diffInHours * 60 * 60 * 1000) / 60000
            if (diffInHours == 0L) {
                val formattedMinute = "" + WeatherFormat.formatMinutes(diffInMinutes)
                val pattern =
                    activity.resources.getStringArray(R.array.forecast_strings)[7]
                timeAgo = String.format(pattern, formattedMinute)
            } else {
                val formattedHour = "" + diffInHours
                val formattedMinute = "" + WeatherFormat.formatMinutes(diffInMinutes)
                val pattern =
                    activity.resources.getStringArray(R.array.forecast_strings)[6]
                timeAgo = String.format(pattern, formattedHour, formattedMinute)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return timeAgo
    }

    /**
     * Returns the target offset minus the device's current offset, in minutes; "GMT" is removed
     * from str before it is normalized. A device at "+0100" parses to 60, so a target that
     * normalizes to "+05:30" (330) gives 270. Any failure gives 0. The device offset is taken at
     * the current moment, so daylight saving in effect now is included.
     */
    fun getTimeZoneOffsetDiff(str: String): Int {
        val timeZoneOffsetDiff: Int
        try {
            val targetOffset = parseUtcOffset(TimeUtils.normalizeOffset(str.replace("GMT", "")))
            // The "Z" pattern gives a sign and four digits, such as "+0100", so the last two
            // characters are the minutes and a colon is put before them.
            val localZone = SimpleDateFormat("Z").format(Calendar.getInstance().time)
            val localOffset = localZone.substring(0, localZone.length - 2) + ":" + localZone.substring(
                localZone.length - 2,
                localZone.length
            )
            val deviceOffset = parseUtcOffset(localOffset)
            timeZoneOffsetDiff = targetOffset - deviceOffset
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
        return timeZoneOffsetDiff
    }

    @JvmStatic
    fun toObjectArray(collection: Collection<*>): Array<Any?> {
        var r: Array<Any?>
        val size = collection.size
        if (size != 0) {
            val it = collection.iterator()
            if (!it.hasNext()) {
                return EMPTY_OBJECT_ARRAY
            }
            r = arrayOfNulls(size)

            var i = 0
            while (true) {
                val next = i + 1
                r[i] = it.next()
                if (next < r.size) {
                    if (!it.hasNext()) {
                        return Arrays.copyOf(r, next)
                    }
                    i = next
                } else if (!it.hasNext()) {
                    return r
                } else {
                    // grow by half, capped near the maximum array size
                    var cap = (next * 3 + 1) ushr 1
                    // With next 4, cap is (4 * 3 + 1) >>> 1 = 6. The unsigned shift keeps the
                    // result above next even after next * 3 + 1 passes Int.MAX_VALUE. Only for
                    // next of 1,431,655,765 or more does cap stop growing, and then the fixed
                    // limit below applies.
                    if (cap <= next) {
                        if (next >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        cap = 2147483645
                    }
                    r = Arrays.copyOf(r, cap)
                    i = next
                }
            }
        } else {
            r = EMPTY_OBJECT_ARRAY
        }
        return r
    }

    @JvmStatic
    fun toObjectArrayInto(collection: Collection<*>, arr: Array<Any?>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            // An empty collection only nulls arr[0], when arr has a slot, and returns arr.
            if (arr.size > 0) {
                arr[0] = null
            }
        } else {
            val it = collection.iterator()
            if (!it.hasNext()) {
                if (arr.size > 0) {
                    arr[0] = null
                }
            } else {
                // The new array keeps arr's runtime component type, so the result can be cast back
                // to the caller's array type.
                @Suppress("UNCHECKED_CAST")
                var copy = if (size <= arr.size) arr else java.lang.reflect.Array.newInstance(
                    arr.javaClass.componentType,
                    size
                ) as Array<Any?>
                var i = 0
                while (true) {
                    val next = i + 1
                    copy[i] = it.next()
                    // The array is full. It is returned as it is if the iterator is done, with no
                    // null marker even when it is arr, or grown, after which arr is no longer the
                    // result.
                    if (next >= copy.size) {
                        if (!it.hasNext()) {
                            return copy
                        }
                        // grow by half, capped near the maximum array size
                        var cap = (next * 3 + 1) ushr 1
                        if (cap <= next) {
                            if (next >= 2147483645) {
                                throw OutOfMemoryError()
                            }
                            cap = 2147483645
                        }
                        copy = Arrays.copyOf(copy, cap)
                    } else if (!it.hasNext()) {
                        // Fewer elements than slots: arr gets the null marker after the last
                        // element, while an array allocated here is trimmed to the element count
                        // instead.
                        if (copy === arr) {
                            arr[next] = null
                            return arr
                        }
                        return Arrays.copyOf(copy, next)
                    }
                    i = next
                }
            }
        }
        return arr
    }

    /**
     * Formats the calendar's instant with pattern s in the device's default zone, since a
     * SimpleDateFormat made without a zone uses that. The calendar's own zone is therefore not
     * applied. A null calendar, or a null or invalid pattern that makes the constructor throw,
     * gives "".
     */
    fun formatCalendar(calendar: Calendar?, s: String?): String {
        if (calendar == null) {
            return ""
        }
        return try {
            SimpleDateFormat(s).format(calendar.time)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Runs every migration step whose threshold is above previousVersionCode, in ascending order,
     * so coming from an old version runs several steps and later ones win. From 105,
     * "weatherServer" is set to "1" twice and then ends as "6" from the step for versions below
     * 282. currentVersionCode is only logged. An exception in a step stops the later ones and
     * reaches the caller.
     */
    fun upgradeSettings(context: Context, previousVersionCode: Int, currentVersionCode: Int) {
        AppLog.log(context, ">>>>>>> In UpdateVersion, curVersionCode = $currentVersionCode")
        if (previousVersionCode < 108) {
            AppLog.log(context, "Updating to version 108...")
            AppPreferences.getInstance().setString(context, "weatherServer", "1")
            AppPreferences.getInstance().setBoolean(context, "displayLocationTime", false)
        }
        if (previousVersionCode < 109) {
            AppLog.log(context, "Updating to version 109...")
            TimeUtils.clearFilesWithTag(
                File(AppLog.getLogDir(context)),
                "gtz"
            )
        }
        if (previousVersionCode < 110) {
            AppPreferences.getInstance().setString(context, "weatherServer", "1")
        }
        if (previousVersionCode < 112) {
            AppLog.log(context, "Updating to version 112...")
            val value = AppPreferences.getInstance().getString(context, "dailyForecastDateFormat", "M/d")
            if (!value.equals("M/d")
                && !value.equals("d/M")
                && !value.equals("M.d")
                && !value.equals("d.M")
                && !value.equals("M-d")
                && !value.equals("d-M")
            ) {
                AppPreferences.getInstance().setString(context, "dailyForecastDateFormat", "M/d")
            }
        }
        if (previousVersionCode < 120) {
            AppLog.log(context, "Updating to version 120...")
            val value = AppPreferences.getInstance().getString(context, "weatherServer", "6")
            if (value == "2") {
                AppPreferences.getInstance().setString(context, "weatherServer", "6")
            }
        }
        if (previousVersionCode < 123) {
            AppLog.log(context, "Updating to version 123...")
            // Replaces the stored index of widget_date_format with the value at that index of
            // widgetDateFormatValues, so a stored "2" becomes the array's third value; a
            // non-numeric stored value counts as index 0.
            val dateFormatValues =
                context.resources.getStringArray(R.array.widgetDateFormatValues)
            var index: Int
            try {
                index = Integer.parseInt(AppPreferences.getInstance().getString(context, "widget_date_format", "0"))
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                index = 0
            }
            AppPreferences.getInstance().setString(context, "widget_date_format", dateFormatValues[index])
        }
        if (previousVersionCode < 142) {
            updateLocationFlags(context)
        }
        if (previousVersionCode < 235) {
            TimeUtils.clearFilesWithTag(
                context.getExternalFilesDir(null), "ldx"
            )
        }
        if (previousVersionCode < 244) {
            // Only a stored period of exactly 15 is raised to 30. Integer.parseInt throws on a
            // non-numeric value, which ends the migration at this step.
            val value = AppPreferences.getInstance().getString(context, "refreshPeriod", "120")
            if (Integer.parseInt(value) == 15) {
                AppPreferences.getInstance().setString(context, "refreshPeriod", "30")
            }
        }
        if (previousVersionCode < 282) {
            AppPreferences.getInstance().setString(context, "weatherServer", "6")
        }
        if (previousVersionCode < 297) {
            val isDetailedLoc = (AppPreferences.getInstance().getBoolean(
                context, "display_detailed_location", false
            ))
            if (!isDetailedLoc) {
                AppPreferences.getInstance().setBoolean(context, "display_detailed_location", false)
            }
        }
        if (previousVersionCode < 298) {
            val isDetailedLoc = (AppPreferences.getInstance().getBoolean(
                context, "display_detailed_location", false
            ))
            if (!isDetailedLoc) {
                AppPreferences.getInstance().setBoolean(context, "display_detailed_location", false)
            }
        }
        if (previousVersionCode < 313) {
            // A radar map style still at "0" moves to "1"; any other stored style is kept.
            val value = AppPreferences.getInstance().getString(context, "key_radar_map_style", "0")
            if (value == "0") {
                AppPreferences.getInstance().setString(context, "key_radar_map_style", "1")
            }
        }
        if (previousVersionCode < 323) {
            // An empty layout order gets the hourly-then-daily default; an order already stored is
            // kept.
            val value = AppPreferences.getInstance().getString(context, "weather_layout_order", "")
            if (value == "") {
                AppPreferences.getInstance().setString(context, "weather_layout_order", "WL_HOURLY;WL_DAILY")
            }
        }
        // Written for every install coming from below 476, replacing any earlier choice of these
        // two settings.
        if (previousVersionCode < 476) {
            val preferences = AppPreferences.getInstance()
            preferences.setBoolean(context, "isoWeekNumber", false)
            preferences.setInt(context, 1, "forecast_type")
        }
    }

    /**
     * Formats date with pattern in the given zone; any failure, such as a null or invalid pattern,
     * returns "".
     */
    fun formatDateWithZone(date: Date, zone: TimeZone?, pattern: String?): String {
        try {
            val dateFormat = SimpleDateFormat(pattern)
            dateFormat.timeZone = zone
            return dateFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * An offset that is empty after the "GMT+" prefix is stripped returns the device-zone calendar
     * unchanged; "GMT-" keeps its minus sign.
     */
    fun getCalendarForOffset(timeZone: String): Calendar {
        val calendar = Calendar.getInstance()
        try {
            val offset = timeZone.replace("GMT+", "").replace("GMT-", "-")
            if (offset == "") {
                return calendar
            }
            // Only the zone changes and the instant stays the current time, so field reads give
            // the wall time at that offset. "GMT+5:30" becomes "5:30", is normalized to "+05:30",
            // and the zone "GMT+05:30" is set.
            calendar.timeZone = TimeZone.getTimeZone("GMT" + normalizeGmtOffset(offset))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return calendar
    }

    /**
     * Returns a device-zone calendar showing the same wall-clock fields that date has in zone, so
     * its instant differs from date's by the gap between the two offsets. 12:00 UTC seen in a
     * +02:00 zone is 14:00. On a device at +01:00 the result reads 14:00, which is 13:00 UTC.
     */
    fun toZonedCalendar(date: Date, zone: TimeZone?): Calendar {
        val source = GregorianCalendar(zone).apply {
            timeInMillis = date.time
        }
        val zoned = Calendar.getInstance()
        zoned[Calendar.YEAR] = source[Calendar.YEAR]
        zoned[Calendar.MONTH] = source[Calendar.MONTH]
        zoned[Calendar.DAY_OF_MONTH] = source[Calendar.DAY_OF_MONTH]
        zoned[Calendar.HOUR_OF_DAY] = source[Calendar.HOUR_OF_DAY]
        zoned[Calendar.MINUTE] = source[Calendar.MINUTE]
        zoned[Calendar.SECOND] = source[Calendar.SECOND]
        zoned[Calendar.MILLISECOND] = source[Calendar.MILLISECOND]
        return zoned
    }

    private fun getLocationKey(s: String?): String? {
        // Derives the cache key for the cyclone request from the location's search id, so the
        // cached response depends on the location.
        return StringUtils.replaceChars(s, ".", "tcd")
    }

    /**
     * Builds "short part, second part" from the first Address only. For the US, the second part is
     * the admin area, abbreviated through StateNames when abbreviateState is set. Elsewhere it is
     * the locality when the short part equals the thoroughfare, else the admin area, else the
     * country name, each skipped when empty or equal to the short part ignoring case. An empty
     * list or a failure returns what was built so far, possibly "".
     */
    fun getFormattedAddress(
        list: List<Address>,
        abbreviateState: Boolean,
        detailed: Boolean
    ): String {
        var shortAddress = ""
        try {
            shortAddress = getShortAddressPart(list, detailed)
            if (isUnitedStates(list[0].countryCode, list[0].countryName)) {
                var abbrev = list[0].adminArea
                if (abbreviateState) {
                    abbrev = StateNames.getStateAbbrev(abbrev)
                }
                // A null admin area makes !! throw; the catch then returns the short part without
                // a suffix.
                if (abbrev!! != "") shortAddress = shortAddress + ", " + abbrev
            } else {
                var part2: String? = null
                if (!isNullOrEmpty(list[0].thoroughfare)) {
                    if (shortAddress == list[0].thoroughfare) {
                        if (!isNullOrEmpty(list[0].locality)) {
                            part2 = list[0].locality
                        }
                    }
                }
                if (part2 == null) {
                    if (!isNullOrEmpty(list[0].adminArea)) {
                        if (!shortAddress.equals(
                                list[0].adminArea,
                                ignoreCase = true
                            )
                        ) part2 = list[0].adminArea
                    }
                }
                if (part2 == null) {
                    if (!isNullOrEmpty(list[0].countryName)) {
                        if (!shortAddress.equals(
                                list[0].countryName,
                                ignoreCase = true
                            )
                        ) part2 = list[0].countryName
                    }
                }
                if (part2 != null) {
                    shortAddress = shortAddress + ", " + part2
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return shortAddress
    }

    /**
     * Gets the response stream from NetworkCache, using a key from the location's search id and a
     * caching time from RemoteConfigManager. It reads the stream fully into a StringBuilder in
     * chunks of up to 36,864 chars. Closing the reader through use also closes the stream. A
     * malformed URL or an I/O error returns null; other exceptions reach the catch in
     * fetchCyclones.
     */
    private fun requestCycloneData(context: Context, url: URL, location: LocationRecord): StringBuilder? {
        val strBuilder = StringBuilder()
        return try {
            val inputStream: InputStream = NetworkCache.request(
                context,
                url,
                getLocationKey(location.locationSearchId),
                RemoteConfigManager.getInstance().getHurricaneCachingMinutes(),
                100L,
                "request_weather_cache",
                "request_weather_server",
                TimeUtils.randomString(13).lowercase(),
                false
            )
            val inputStreamReader = InputStreamReader(inputStream)
            val buff = CharArray(36864)
            inputStreamReader.use {
                while (true) {
                    val read = inputStreamReader.read(buff)
                    if (read == -1) {
                        break
                    }
                    strBuilder.append(buff, 0, read)
                }
            }
            strBuilder
        } catch (e: MalformedURLException) {
            AppLog.log(context, "[tcd] Error processing request")
            null
        } catch (e: IOException) {
            AppLog.log(context, "[tcd] Error connecting to server")
            null
        }
    }

    /**
     * Loads the light font file through FontLoader and passes its nullable result straight on.
     */
    fun getRobotoLightFont(context: Context): Typeface? {
        return FontLoader.load(context, "roboto-light.ttf")
    }


    /**
     * For a US record, returns "fullLocationName, state" and stores it on the record, first
     * filling an empty state with StateNames' abbreviation of stateName. A full name "Austin" with
     * state "TX" gives "Austin, TX". For any other country, or on a failure, it returns
     * fullLocationName.
     */
    fun getAbbrevLocationName(location: LocationRecord): String? {
        try {
            if (isUnitedStates(location.countryCode, location.countryName)) {
                location.abbrevLocationName = location.fullLocationName
                if (location.state == "") location.state = StateNames.getStateAbbrev(location.stateName)
                location.abbrevLocationName = location.fullLocationName + ", " + location.state
                return location.abbrevLocationName
            }
            return location.fullLocationName
        } catch (e: Exception) {
            e.printStackTrace()
            return location.fullLocationName
        }
    }

    /**
     * Picks the most local non-empty name from the first Address. Detailed: the sub-locality,
     * except for country code IL, where neither it nor the thoroughfare is used, else the
     * thoroughfare. Outside the US with no locality, the sub-admin or admin area follows, then the
     * locality, then the country name. Not detailed: locality, sub-locality, a GB address-line
     * name, sub-admin area, admin area. Returns "" when nothing matches or anything throws, such
     * as on an empty list.
     */
    fun getShortAddressPart(list: List<Address>, detailed: Boolean): String {
        try {
            if (detailed) {
                val isUnitedStates = isUnitedStates(list[0].countryCode, list[0].countryName)
                if (detailed) {
                    if (!isNullOrEmpty(list[0].subLocality)) {
                        if (!list[0].countryCode.equals("IL", ignoreCase = true)) {
                            return list[0].subLocality
                        }
                    } else if (!isNullOrEmpty(list[0].thoroughfare)) {
                        return list[0].thoroughfare
                    }
                } else if (!isNullOrEmpty(list[0].locality)) {
                    return list[0].locality
                }
                if (!isUnitedStates && isNullOrEmpty(list[0].locality)) {
                    if (!isNullOrEmpty(list[0].subAdminArea)) {
                        return list[0].subAdminArea
                    }
                    if (!isNullOrEmpty(list[0].adminArea)) {
                        return list[0].adminArea
                    }
                }
                if (!isNullOrEmpty(list[0].locality)) {
                    return list[0].locality
                }
                if (!isNullOrEmpty(list[0].countryName)) return list[0].countryName
            } else {
                if (!isNullOrEmpty(list[0].locality)) {
                    return list[0].locality
                }
                if (!isNullOrEmpty(list[0].subLocality)) return list[0].subLocality
                // For GB, the second-to-last comma part of the first address line is used when
                // there are at least three parts, with the postal code removed, so "High Street,
                // Townsville AB1 2CD, UK" gives "Townsville". With fewer parts the thoroughfare is
                // tried, and after that the checks below.
                if (!isNullOrEmpty(list[0].countryCode) && list[0].countryCode.lowercase(Locale.getDefault()) == "gb") {
                    val line1 = list[0].getAddressLine(0)
                    if (!isNullOrEmpty(line1)) {
                        val lineParts = line1.split(",").dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        if (lineParts.size >= 3) {
                            return lineParts[lineParts.size - 2].trim {
                                it <= ' ' }.replace(list[0].postalCode, "").trim { it <= ' ' }
                        }
                        if (!isNullOrEmpty(list[0].thoroughfare)) {
                            return list[0].thoroughfare
                        }
                    }
                }
                if (!isNullOrEmpty(list[0].subAdminArea)) {
                    return list[0].subAdminArea
                }
                if (!isNullOrEmpty(list[0].adminArea)) return list[0].adminArea
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Builds a detailed address with the full state name and appends the country name unless the
     * text already ends with it. list must not be empty: unlike the helpers it calls, this method
     * reads list[0] outside any catch.
     */
    fun getSearchId(context: Context, list: List<Address>): String {
        var searchId: String = getFormattedAddress(list, false, true)
        if (!isNullOrEmpty(list[0].countryName) && !searchId.endsWith(list[0].countryName)) {
            searchId = StringBuilderUtils.appendWith(searchId, ", ").append(list[0].countryName)
                .toString()
        }
        AppLog.log(context, "[loc] > ret searchId, $searchId")
        return searchId
    }

    fun getRobotoMediumFont(context: Context): Typeface? {
        return FontLoader.load(context, "roboto-medium.ttf")
    }


    @JvmStatic
    fun getPrecipitationUnitCode(s: String): Int {
        if (s != "mm") {
            if (s == "in") {
                return 2
            }
            if (s == "cm") {
                return 3
            }
        }
        return 1
    }

    @JvmStatic
    fun getPrecipitationUnitName(activity: FragmentActivity, s: String): String {
        var i = 0
        while (true) {
            if (i >= activity.resources.getStringArray(R.array.precipitationUnitValues).size) {
                return activity.resources.getStringArray(R.array.precipitationUnitNames)[0]
            }
            if (activity.resources.getStringArray(R.array.precipitationUnitValues)[i] == s) {
                return activity.resources.getStringArray(R.array.precipitationUnitNames)[i]
            }
            i++
        }
    }

    @JvmStatic
    fun getPressureUnitCode(str: String): Int {
        var code: Int = if (str == "atm") {
            1
        } else if (str == "bar") {
            2
        } else if (str != "mbar") {
            if (str == "mmhg") {
                4
            } else if (str == "inhg") {
                5
            } else if (str == "pa") {
                6
            } else {
                3
            }
        } else {
            3
        }

        // The chain above gives 3 for "hpa", "kpa" and "psi", and these checks then replace that
        // value.
        if (str == "hpa") {
            code = 7
        }

        if (str == "kpa") {
            code = 8
        }

        if (str == "psi") {
            code = 9
        }

        return code
    }

    @JvmStatic
    fun getPressureUnitName(context: Context, s: String): String {
        var i = 0
        while (true) {
            if (i >= context.resources.getStringArray(R.array.pressureUnitValues).size) {
                return context.resources.getStringArray(R.array.pressureUnitNamesPrefs)[0]
            }
            if (context.resources.getStringArray(R.array.pressureUnitValues)[i].equals(
                    s,
                    ignoreCase = true
                )
            ) {
                return context.resources.getStringArray(R.array.pressureUnitNamesPrefs)[i]
            }
            i++
        }
    }

    fun getRobotoRegularFont(context: Context): Typeface? {
        return FontLoader.load(context, "roboto-regular.ttf")
    }


    /**
     * Formats the span from start to end as hours and minutes with forecast_strings pattern 3, and
     * gives "N/A" when either is null. When end is earlier than start, one day is added to end, as
     * for an overnight span. A start of 22:30 and an end of 06:15 on the same date give 465
     * minutes, shown as 7 and 45.
     */
    fun formatDuration(context: Context, start: Calendar?, end: Calendar?): String {
        if (start == null || end == null) {
            return "N/A"
        }
        // Each instant is cut to whole minutes first, so 10:00:59 to 10:01:00 counts as one
        // minute.
        var totalMinutes =
            (end.timeInMillis / 60000 - start.timeInMillis / 60000).toInt()
        if (start.timeInMillis > end.timeInMillis) {
            totalMinutes =
                ((end.timeInMillis + 86400000) / 60000 - start.timeInMillis / 60000).toInt()
        }
        var hours = totalMinutes / 60
        var minutes = totalMinutes - hours * 60
        if (start.timeInMillis == end.timeInMillis) {
            hours = if (start[Calendar.HOUR] == 0 && Calendar.getInstance()[Calendar.MONTH] <= 9) {
                24
            } else {
                0
            }
            minutes = 0
        }
        val hoursString = NumberFormatUtils.formatNumber("", hours)
        val minutesString = NumberFormatUtils.formatNumber("", minutes)
        return String.format(
            context.resources.getStringArray(R.array.forecast_strings)[3],
            hoursString, minutesString
        )
    }

    @JvmStatic
    @Synchronized
    fun fetchCycloneData(
        context: Context,
        index: Int,
        flag: Boolean,
        location: LocationRecord
    ): TropicalCyclones? {
        AppLog.log(context, "[tcd] " + location.fullLocationName)
        return try {
            val result = TropicalCyclones()
            result.setCyclones(fetchCyclones(context, index, flag, location))
            result
        } catch (e: Exception) {
            AppLog.log(
                context,
                "" + e.message + "\n" + Arrays.toString(e.stackTrace)
            )
            null
        }
    }

}

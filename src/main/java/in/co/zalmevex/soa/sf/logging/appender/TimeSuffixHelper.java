/*
 * Turns a rollover time in milliseconds into a file-name suffix using the configured date pattern
 * and appends it to a base file name. The constructor builds one formatter up front. concatenate
 * with a time goes through the synchronized toString, which reuses the last suffix when the same
 * time is asked for again; otherwise it formats the time and replaces the one-entry cache.
 */
package in.co.zalmevex.soa.sf.logging.appender;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

final class TimeSuffixHelper
{
    /**
     * Only used to turn milliseconds into a Date; the time zone applied to the text is the
     * formatter's own.
     */
    private final Calendar calendar;
    private final DateFormat dateFormat;
    // caches only the most recently formatted time => suffix mapping
    private Map suffixUtcTimeToStringMap = null;


    /**
     * Creates the helper using the configured date pattern.
     * @param properties AppenderRollingProperties
     */
    TimeSuffixHelper(AppenderRollingProperties properties)
    {
        calendar = Calendar.getInstance();

        // Create the SimpleDateFormat object based on the pattern passed in. This saves 
        // us a few cycles every time we need to write a file
        DateFormat format = DateFormat.getDateTimeInstance();
        // Both branches yield a formatter with the configured pattern; an invalid pattern makes
        // construction fail with IllegalArgumentException.
        if (format instanceof SimpleDateFormat)
        {
            ((SimpleDateFormat)format).applyPattern(properties.getDatePattern());
        }
        else
        {
           format = new SimpleDateFormat(properties.getDatePattern());
        }
        
        dateFormat = format;
    } // constructor()

    //--------------------------------------------------------------------------------------
    //              Package-private API
    //--------------------------------------------------------------------------------------
    final StringBuffer concatenate(String filename, long timeForSuffix)
    {
        return concatenate(filename, toString(timeForSuffix)); 
    } // concatenate()

    final StringBuffer concatenate(String filename, String suffix)
    {
        // Capacity fits both parts exactly, e.g. "app.log" (7 chars) plus an 11-char suffix gives
        // 18, so the appends never grow the buffer.
        int buffersize = filename.length() + suffix.length();
        return new StringBuffer(buffersize).append(filename).append(suffix); 
    } // concatenate()

    /**
     * Synchronized because the shared calendar, formatter and cache are not safe for concurrent
     * use; concatenate with a time also passes through here.
     */
    final synchronized String toString(long timeForSuffix)
    {
        String suffix = getSuffixToStringMappedTo(timeForSuffix);
        // An empty cached suffix counts as a miss and is formatted again.
        if ( suffix == null || "".equals(suffix) )
        {
            suffix = formatTimeAsSuffix(timeForSuffix);
            setSuffixToStringMapping(timeForSuffix, suffix);
        }

        return suffix;
    } // toString()

    //--------------------------------------------------------------------------------------
    //      Private helper methods
    //--------------------------------------------------------------------------------------
    private String formatTimeAsSuffix(long timeForSuffix)
    {
        calendar.setTimeInMillis(timeForSuffix);
        Date suffixDate = calendar.getTime();
        return dateFormat.format(suffixDate);
    } // formatTimeAsSuffix()

    private String getSuffixToStringMappedTo(long rolloverTime)
    {
        return (suffixUtcTimeToStringMap != null) ? 
                (String)suffixUtcTimeToStringMap.get(new Long(rolloverTime)) : null;
    } // getSuffixToStringMappedTo()

    private void setSuffixToStringMapping(long rolloverTime, String rolloverTimeAsString)
    {
        // Replaces the map rather than adding to it, so only the latest time is kept: alternating
        // between two times formats on every call.
        suffixUtcTimeToStringMap = Collections.singletonMap(new Long(rolloverTime), rolloverTimeAsString);
    } // setSuffixToStringMapping()
} // TimeSuffixHelper

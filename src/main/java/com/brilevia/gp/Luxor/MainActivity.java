/*
 * Turns a numeric weather code, given as a string, into a weather icon drawable id from
 * Constants.weatherDrawable, choosing day or night variants from a flag. getIconIdByWeatherString
 * parses the code once and matches it in one switch. Text that is not an integer, and any code not
 * listed, falls back to the unknown icon.
 */
package com.brilevia.gp.Luxor;

public class MainActivity {

    
    public int get42BgIdByWeatherString(String weatherC, boolean ISLIGHT) {
        return 0;
    }

    
    public int get41BgIdByWeatherString(String weatherC, boolean ISLIGHT) {
        return 0;
    }

    /**
     * ISLIGHT selects the day variant when true; only the cloud, clear, heavy-rain and snow groups
     * have night variants, and every other group returns the same icon either way.
     */
    public int getIconIdByWeatherString(String weatherC, boolean ISLIGHT) {
//        0:wic_big_cloudy, 1:wic_big_rain_d,  2:wic_big_rain_n, 
//        3:wic_clear_d, 4:wic_clear_n,
//        5:wic_cloudy_d, 6:wic_cloudy_n, 
//        7:wic_drizzle_n, 8:wic_fog_mist, 
//        9:wic_hail, 10:wic_sleet, 
//        11:wic_snow_d, 12:wic_snow_n,
//        13:wic_storm, 14:wic_thunder, 
//        15:wic_unknow,
//        16:wic_verycold,  17:wic_veryhot, 18:wic_sleet 
        int id = 0;
        int input = 0;
        try {
            // Any parse failure, including null or text with spaces such as " 8", returns the
            // unknown icon before the switch is reached.
            input = Integer.parseInt(weatherC);
        } catch (Exception e) {
            e.printStackTrace();
            return Constants.weatherDrawable[Constants.INDEX_UNKNOW];
        }
        // Codes are grouped by the icon they share; for example "34" with ISLIGHT false falls into
        // the first group and yields the cloud night drawable, while "24" is not listed and yields
        // unknown.
        switch (input) {
        case 3:
        case 4:
        case 6:
        case 34:
        case 36:
            id = Constants.weatherDrawable[Constants.INDEX_CLOUD_DAY];
            if (!ISLIGHT) {
                id = Constants.weatherDrawable[Constants.INDEX_CLOUD_NIGHT];
            }
            return id;
            
        case 1:
        case 33:
            id = Constants.weatherDrawable[Constants.INDEX_CLEAR_DAY];
            if (!ISLIGHT) {
                id = Constants.weatherDrawable[Constants.INDEX_CLEAR_NIGHT];
            }
            return id;
            
        case 2:
            id = Constants.weatherDrawable[Constants.INDEX_CLOUD_DAY];
            if (!ISLIGHT) {
                id = Constants.weatherDrawable[Constants.INDEX_CLOUD_NIGHT];
            }
            return id;
            
        case 5:
        case 11:
        case 37:
            return Constants.weatherDrawable[Constants.INDEX_FOG_MIST];
            
        case 12:
        case 13:
        case 14:
        case 15:
        case 18:
        case 40:
        case 41:
        case 42:
            id = Constants.weatherDrawable[Constants.INDEX_BIG_RAIN_DAY];
            if (!ISLIGHT) {
                id = Constants.weatherDrawable[Constants.INDEX_BIG_RAIN_NIGHT];
            }
            return id;
            
        case 16:
        case 17:
            return Constants.weatherDrawable[Constants.INDEX_THUNDED];
            
        case 7:
        case 8:
        case 35:
        case 38:
            return Constants.weatherDrawable[Constants.INDEX_BIG_CLOUD];
            
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 43:
        case 44:
            id =  Constants.weatherDrawable[Constants.INDEX_SNOW_DAY];
            if (!ISLIGHT) {
                id =  Constants.weatherDrawable[Constants.INDEX_SNOW_NIGHT];
            }
            return id;
            
        case 25:
            return Constants.weatherDrawable[Constants.INDEX_HAIL];
            
            
        case 26:
            return Constants.weatherDrawable[Constants.INDEX_SLEET];
            
        case 29:
            return Constants.weatherDrawable[Constants.INDEX_SNOW_RAIN];
            
            
        case 30:
            return Constants.weatherDrawable[Constants.INDEX_VERY_HOT];
            
        case 32:
            return Constants.weatherDrawable[Constants.INDEX_WIND];
            
        
        // Code 39 uses the small-rain slot, whose drawable is the drizzle night icon, whatever
        // ISLIGHT is.
        case 39:
            return Constants.weatherDrawable[Constants.INDEX_SMALL_RAIN_NIGHT];
        
            

        // Unlisted numbers such as 0, 9, 10, 24, 27, 28, 31, negatives and anything above 44 land
        // here.
        default:
            return Constants.weatherDrawable[Constants.INDEX_UNKNOW];
        }

    }


   
}

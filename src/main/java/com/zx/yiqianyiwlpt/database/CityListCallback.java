/*
 * Declares one method through which a list of city strings is handed to an implementer.
 */
package com.zx.yiqianyiwlpt.database;

import java.util.List;

public interface CityListCallback {
    void onCitiesLoaded(List<String> cities);
}

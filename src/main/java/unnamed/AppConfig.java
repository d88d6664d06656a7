package unnamed;

import java.util.Arrays;
import java.util.List;

/** Fixed app settings. */
public final class AppConfig {
    /** The sources of geo files the user can choose between (setting pref_geo_files_sources). */
    public static final List<String> GEO_FILES_SOURCES = Arrays.asList("example/geo-files", "example/geo-files-ru");
}

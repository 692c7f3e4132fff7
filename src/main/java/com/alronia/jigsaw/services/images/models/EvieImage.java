/*
 * Image model read from JSON that picks a URL variant by width from a base URL and a list of
 * version suffixes.
 */
package com.alronia.jigsaw.services.images.models;

import com.alronia.jigsaw.services.attribution.models.Attribution;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
public class EvieImage implements Image {

    @Setter @Getter private String app;
    @Setter @Getter private boolean rounded;
    @SerializedName("base_url")
    @Setter private String baseUrl;
    @Setter private List<String> versions = Collections.emptyList();
    @Setter @Getter private Attribution attribution = Attribution.NO_ATTRIBUTION;

    @Override
    public String getUrl(final int width) {
        if (baseUrl == null) {
            return null;
        }
        if (versions == null || versions.isEmpty()) {
            return baseUrl;
        }
        // Defaults to the last version when no "w" version is wider than requested; the first
        // match in list order wins. E.g. versions w100, w400, orig: width 300 gives base+w400,
        // width 400 gives base+orig.
        String url = baseUrl + versions.get(versions.size() - 1);
        for (final String version : versions) {
            if (version.startsWith("w")) {
                // A version starting with "w" must continue with an integer, or parseInt throws
                // NumberFormatException.
                final int versionWidth = Integer.parseInt(version.substring(1));
                if (versionWidth > width) {
                    url = baseUrl + version;
                    break;
                }
            }
        }
        return url;
    }

}

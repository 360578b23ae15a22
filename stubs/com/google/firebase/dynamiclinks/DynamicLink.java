// Stand-in for Firebase Dynamic Links (not served here): a long dynamic link built from its parameters (no shortening server).
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Puts a parameter that was set (non-null) into the map under its long-link query name. */
    private static void put(Map<String, String> params, String name, Object value) {
        if (value != null) params.put(name, value.toString());
    }

    public static final class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();
        private String domainUriPrefix;
        private Uri link;
        private Uri longLink;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            params.putAll(parameters.params);
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            params.putAll(parameters.params);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            params.putAll(parameters.params);
            return this;
        }

        /** https://prefix/?link=...&apn=...: the long dynamic link format. */
        public DynamicLink buildDynamicLink() {
            if (domainUriPrefix == null) throw new IllegalArgumentException("Missing domain URI prefix: call setDomainUriPrefix()");
            if (link == null) throw new IllegalArgumentException("Missing link: call setLink()");
            String base = domainUriPrefix.endsWith("/") ? domainUriPrefix : domainUriPrefix + "/";
            Uri.Builder builder = Uri.parse(base).buildUpon().appendQueryParameter("link", link.toString());
            for (Map.Entry<String, String> e : params.entrySet()) builder.appendQueryParameter(e.getKey(), e.getValue());
            return new DynamicLink(builder.build());
        }

        /** No shortening server: the "short" link is the long link, as set or as built from the parameters. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri result;
            try {
                result = longLink != null ? longLink : buildDynamicLink().getUri();
            } catch (IllegalArgumentException e) {
                return Tasks.forException(e);
            }
            // This task is already complete when returned, whereas the Firebase one finishes only
            // after the shortening server answers.
            ShortDynamicLink shortLink = () -> result;
            return Tasks.forResult(shortLink);
        }
    }

    public static final class AndroidParameters {
        final Map<String, String> params;

        private AndroidParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new LinkedHashMap<>();

            /** For this app's own package. */
            public Builder() {
                try {
                    put(params, "apn", ((android.content.Context) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null)).getPackageName());
                } catch (ReflectiveOperationException | NullPointerException e) {
                    // no running application: the link names no Android package
                }
            }

            public Builder setMinimumVersion(int minimumVersion) {
                put(params, "amv", minimumVersion);
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                put(params, "afl", fallbackUrl);
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(new LinkedHashMap<>(params));
            }
        }
    }

    public static final class IosParameters {
        final Map<String, String> params;

        private IosParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new LinkedHashMap<>();

            public Builder(String bundleId) {
                put(params, "ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                put(params, "isi", appStoreId);
                return this;
            }

            public Builder setIpadBundleId(String ipadBundleId) {
                put(params, "ipbi", ipadBundleId);
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                put(params, "imv", minimumVersion);
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                put(params, "ifl", fallbackUrl);
                return this;
            }

            public Builder setIpadFallbackUrl(Uri ipadFallbackUrl) {
                put(params, "ipfl", ipadFallbackUrl);
                return this;
            }

            public IosParameters build() {
                return new IosParameters(new LinkedHashMap<>(params));
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final Map<String, String> params;

        private SocialMetaTagParameters(Map<String, String> params) {
            this.params = params;
        }

        public static final class Builder {
            private final Map<String, String> params = new LinkedHashMap<>();

            public Builder setTitle(String title) {
                put(params, "st", title);
                return this;
            }

            public Builder setDescription(String description) {
                put(params, "sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                put(params, "si", imageUrl);
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(new LinkedHashMap<>(params));
            }
        }
    }
}

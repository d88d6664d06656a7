/*
 * Packs many unrelated callback interfaces into one class. Each instance holds a kind tag and one
 * delegate object. Each method casts the delegate to the type it needs and forwards the call, so
 * calling a method on an instance of the wrong kind fails with ClassCastException. Where one
 * method serves several kinds, a switch on kind picks the cast. resolveCacheKey builds the
 * memory-cache key for an image request, and findCachedBitmap reads that key back: it checks the
 * strong cache, then the weak one, and keeps a hit only if it fits the requested size and
 * precision. Several interface methods are empty or return constants.
 */
package unnamed;

import android.content.ClipDescription;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.netcat.vpn.R;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ActionDelegate implements StrongCache, CompleterResolver, Function, Callback, FlingTarget, QueryTextListener, NavigationCallback, ComponentCallback {
    /**
     * Set once by each constructor. The methods that switch on it use it to pick the delegate's
     * type: 15 selects FutureChain in setResult, and 18 selects SessionHandle in onFailure.
     */
    public final int kind;
    /**
     * Target of every forwarded call, and its runtime type must match kind. The int constructor
     * leaves it null for kinds 13 and 14, so any forwarding method then throws
     * NullPointerException.
     */
    public Object delegate;

    /**
     * Hands the key, image, extras and size to the delegate MemoryCache unchanged.
     */
    @Override
    public void storeBitmap(CacheRequestKey key, ImageSource source, Map extras, long size) {
        ((MemoryCache) this.delegate).store(key, source, extras, size);
    }

    @Override
    public ListenableFuture apply(Object input) {
        // The transform runs on the calling thread before Strings.immediateFuture is called, so an
        // exception from transform escapes apply itself rather than being carried by the future.
        return Strings.immediateFuture(((Transformer) this.delegate).transform(input));
    }

    /**
     * This strong-cache side holds nothing. hasEntry is false for every key, getByteCount is 0,
     * lookupEntry returns null, and clear and setDelay do nothing.
     */
    @Override
    public boolean hasEntry(CacheRequestKey key) {
        return false;
    }

    @Override
    public long getByteCount() {
        return 0L;
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean scrollByFactor(float delta) {
        // A zero delta returns false without stopping a running fling.
        if (delta == 0.0f) {
            return false;
        }
        // Abort the scroller animation first. The delta is then truncated toward zero, so 0.7
        // passes 0 to j and the method still returns true.
        this.stopScroll();
        ((NestedScrollView) this.delegate).j((int) delta);
        return true;
    }

    @Override
    public Object setResult(FutureCallback callback) {
        // Kind 15 falls out of the switch into the FutureChain code below. Every other kind is
        // treated as a FutureCombiner.
        switch (this.kind) {
            default: {
                // The callback is checked before it is assigned, so only the first call on a given
                // delegate finds it null.
                Preconditions.checkState("The result can only set once!", ((FutureCombiner)this.delegate).callback == null);
                FutureCombiner futureCombiner = (FutureCombiner)this.delegate;
                futureCombiner.callback = callback;
                // The label is built from this wrapper's toString, while the FutureChain branch
                // formats the chain object itself.
                return "ListFuture[" + this + "]";
            }
            case 15: 
        }
        Preconditions.checkState("The result can only set once!", ((FutureChain)this.delegate).callback == null);
        FutureChain futureChain = (FutureChain)this.delegate;
        futureChain.callback = callback;
        return "FutureChain[" + futureChain + "]";
    }

    @Override
    public CacheResult lookupEntry(CacheRequestKey key) {
        return null;
    }

    @Override
    public float getVerticalScrollFactor() {
        // Negated, so callers get the opposite sign of the factor NestedScrollView reports.
        return -((NestedScrollView) this.delegate).getVerticalScrollFactorCompat();
    }

    @Override
    public void setDelay(long delayMillis) {
    }

    @Override
    public void stopScroll() {
        ((NestedScrollView) this.delegate).mScroller.abortAnimation();
    }

    @Override
    public void onFailure(Throwable error) {
        try {
            // Kind 18 closes a SessionHandle and any other kind closes a ChannelHandle. The
            // failure passed in is not used.
            switch (this.kind) {
                default: {
                    ((ChannelHandle)this.delegate).close();
                    return;
                }
                case 18: 
            }
            ((SessionHandle)this.delegate).close();
            return;
        }
        catch (Throwable throwable) {
            // Whatever close throws, checked or unchecked, is rethrown as is through rethrow, not
            // wrapped.
            throw rethrow(throwable);
        }
    }

    @Override
    public void accept(Object result) {
        // Both branches only cast the result to Void. The cast succeeds for null and throws
        // ClassCastException for any object that is not a Void, so the call checks that the result
        // is null.
        switch (this.kind) {
            default: {
                Void ignored = (Void)result;
                return;
            }
            case 18: 
        }
        Void ignored = (Void)result;
    }

    /**
     * Returns normally for an empty list. Otherwise it throws what
     * ExceptionFactory.unexpectedElement builds from the iterator, which is already positioned on
     * the first element. A null list throws NullPointerException.
     */
    public static void checkEmpty(List list) {
        Iterator iterator = list.iterator();
        if (iterator.hasNext()) throw ExceptionFactory.unexpectedElement(iterator);
    }

    public CacheResult findCachedBitmap(ImageRequest request, CacheRequestKey cacheKey, ImageSize imageSize, ScaleMode scale) {
        CachePolicy policy = request.memoryCachePolicy;
        PrecisionMode precision = request.precision;
        // When the request's memory-cache policy disables reads, the method returns null without
        // touching either cache.
        if (policy.readEnabled) {
            CacheStore store = (CacheStore) ((EngineComponents) this.delegate).options.memoryCache.getValue();
            CacheResult cached;
            // A null store from the options counts as a miss.
            if (store != null) {
                synchronized (store.lock) {
                    // The strong cache is checked first. The weak map is consulted only on a
                    // strong miss, and the lock is held throughout.
                    cached = store.strongCache.lookupEntry(cacheKey);
                    if (cached == null) {
                        MemoryCache weakCache = store.weakCache;
                        ArrayList entries = (ArrayList) ((LinkedHashMap) weakCache.delegate).get(cacheKey);
                        // Entries are scanned in list order, and the first one whose weak
                        // reference still holds an image wins. Entries whose image has been
                        // collected are skipped.
                        if (entries != null) {
                            int size = entries.size();
                            int index = 0;
                            while (true) {
                                if (index >= size) {
                                    cached = null;
                                    break;
                                }
                                WeakEntry entry = (WeakEntry) entries.get(index);
                                ImageSource entryImage = (ImageSource) entry.imageRef.get();
                                if (entryImage != null) {
                                    cached = new CacheResult(entryImage, entry.extras);
                                } else {
                                    cached = null;
                                }
                                if (cached != null) {
                                    break;
                                }
                                index++;
                            }
                            // cleanUp runs after every scan of an existing list, on a hit or a
                            // miss, while the lock is still held.
                            weakCache.cleanUp();
                        } else {
                            cached = null;
                        }
                    }
                    // Images that can't be shared are taken out of both caches once handed out
                    if (cached != null && !cached.image.isShareable()) {
                        synchronized (store.lock) {
                            store.strongCache.hasEntry(cacheKey);
                            if (((LinkedHashMap) store.weakCache.delegate).remove(cacheKey) != null) {}
                        }
                    }
                }
            } else {
                cached = null;
            }
            if (cached != null) {
                ImageSource image = cached.image;
                BitmapDrawableHolder holder;
                if (image instanceof BitmapDrawableHolder) {
                    holder = (BitmapDrawableHolder) image;
                } else {
                    holder = null;
                }
                int valid;
                check: {
                    // A hardware bitmap is rejected unless the request's allowHardware extra is
                    // true. A null bitmap config is checked as ARGB_8888.
                    if (holder != null) {
                        Bitmap.Config config = holder.bitmap.getConfig();
                        if (ConfigUtils.isHardware(config == null ? Bitmap.Config.ARGB_8888 : config) && !(Boolean) CloseUtil.requestExtra(request, OptionKeys.allowHardware)) {
                            valid = 0;
                            break check;
                        }
                    }
                    // A key carrying a "coil#size" extra (added by resolveCacheKey) matches only
                    // when that extra equals the requested size's toString exactly. No scaling
                    // tolerance applies to it.
                    String sizeKey = (String) cacheKey.extras.get("coil#size");
                    if (sizeKey != null) {
                        if (!sizeKey.equals(imageSize.toString())) {
                            valid = 0;
                        } else {
                            valid = 1;
                        }
                    } else {
                        Object sampledValue = cached.extras.get("coil#is_sampled");
                        Boolean sampled;
                        if (sampledValue instanceof Boolean) {
                            sampled = (Boolean) sampledValue;
                        } else {
                            sampled = null;
                        }
                        // The size check runs when the cached image was sampled, or when the
                        // request has a concrete size and precision is not INEXACT. In every other
                        // case the hit is accepted.
                        if ((sampled != null ? sampled.booleanValue() : false) || !Strings.areEqual(imageSize, ImageSize.ORIGINAL) && precision != PrecisionMode.INEXACT) {
                            int width = image.getWidth();
                            int height = image.getHeight();
                            ImageSize maxSize;
                            if (image instanceof BitmapDrawableHolder) {
                                maxSize = (ImageSize) CloseUtil.requestExtra(request, ExtraKeys.maxBitmapSize);
                            } else {
                                maxSize = ImageSize.ORIGINAL;
                            }
                            Dimension requestedWidth = imageSize.width;
                            // Each target is the smaller of the requested pixel size and the max
                            // bitmap size. A non-pixel dimension counts as Integer.MAX_VALUE, and
                            // images that are not bitmaps have no max.
                            int widthLimit = requestedWidth instanceof PixelSize ? ((PixelSize) requestedWidth).px : Integer.MAX_VALUE;
                            Dimension maxWidth = maxSize.width;
                            int targetWidth = Math.min(widthLimit, maxWidth instanceof PixelSize ? ((PixelSize) maxWidth).px : Integer.MAX_VALUE);
                            Dimension requestedHeight = imageSize.height;
                            int heightLimit = requestedHeight instanceof PixelSize ? ((PixelSize) requestedHeight).px : Integer.MAX_VALUE;
                            Dimension maxHeight = maxSize.height;
                            int targetHeight = Math.min(heightLimit, maxHeight instanceof PixelSize ? ((PixelSize) maxHeight).px : Integer.MAX_VALUE);
                            double ratio = (double) targetWidth / width;
                            double heightRatio = (double) targetHeight / height;
                            // If either target is unbounded, FIT is used. Ordinal 0 keeps the
                            // larger of the two ratios and ordinal 1 the smaller, and the
                            // difference is measured on the dimension that ratio came from.
                            // Example: a cached 200x100 image with a 100x100 target gives ratios
                            // 0.5 and 1.0. Ordinal 1 keeps 0.5, and the difference is |100 - 200|
                            // = 100.
                            int ordinal = (targetWidth != Integer.MAX_VALUE && targetHeight != Integer.MAX_VALUE ? scale : ScaleMode.FIT)
                                    .ordinal();
                            int difference;
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    throw new ErrorMessage();
                                }
                                if (ratio < heightRatio) {
                                    difference = Math.abs(targetWidth - width);
                                } else {
                                    difference = Math.abs(targetHeight - height);
                                    ratio = heightRatio;
                                }
                            } else if (ratio > heightRatio) {
                                difference = Math.abs(targetWidth - width);
                            } else {
                                difference = Math.abs(targetHeight - height);
                                ratio = heightRatio;
                            }
                            valid = 1;
                            // A difference of at most 1 pixel is accepted. Otherwise, precision
                            // ordinal 0 needs the ratio to be exactly 1.0, and ordinal 1 needs it
                            // to be at most 1.0, meaning the cached image is no smaller than the
                            // target. In the example above, 0.5 passes ordinal 1 but fails ordinal
                            // 0.
                            if (difference > 1) {
                                int precisionOrdinal = precision.ordinal();
                                if (precisionOrdinal != 0) {
                                    if (precisionOrdinal != 1) {
                                        throw new ErrorMessage();
                                    }
                                    if (!(ratio <= 1.0)) {
                                        valid = 0;
                                    }
                                } else if (ratio != 1.0) {
                                    valid = 0;
                                }
                            }
                        } else {
                            valid = 1;
                        }
                    }
                }
                if (valid != 0) {
                    return cached;
                }
            }
        }
        return null;
    }

    public CacheRequestKey resolveCacheKey(ImageRequest request, Object data, LoaderContext loaderContext, FetchOptions options) {
        Map map = request.keyExtras;
        List list = ((EngineComponents) this.delegate).components.keyers;
        int n = list.size();
        int i = 0;
        String string;
        // Keyers are tried in list order, and a pair is used only when its Mapper handles the
        // data. A handler that yields null does not end the search, so the first non-null string
        // wins.
        while (true) {
            if (i >= n) {
                string = null;
                break;
            }
            Pair pair = (Pair) list.get(i);
            FetcherFactory fetcherFactory = (FetcherFactory) pair.first;
            if (((Mapper) pair.second).handles(data)) {
                switch (fetcherFactory.kind) {
                    case 0: {
                        ImageUri uri = (ImageUri) data;
                        // Resource URIs get the night bits of uiMode appended (0x30 is
                        // Configuration.UI_MODE_NIGHT_MASK), so day and night themes get separate
                        // keys. In night mode the key is the URI followed by ":32".
                        if (Strings.areEqual(uri.scheme, "android.resource")) {
                            String uriText = String.valueOf(uri);
                            Configuration configuration = loaderContext.context.getResources().getConfiguration();
                            Bitmap.Config[] configs = BitmapConfigs.configs;
                            string = uriText + ":" + (configuration.uiMode & 0x30);
                            break;
                        }
                        string = null;
                        break;
                    }
                    case 1: {
                        ImageUri uri = (ImageUri) data;
                        String scheme = uri.scheme;
                        // Only URIs with no scheme or the file scheme, and with a non-null path,
                        // qualify.
                        if (scheme != null && !scheme.equals("file") || uri.path == null) {
                            string = null;
                            break;
                        }
                        Bitmap.Config[] configs = BitmapConfigs.configs;
                        // A file URI whose first path segment is android_asset gets no key here.
                        // Neither does any file when the appendFileModified option is false.
                        if (Strings.areEqual(uri.scheme, "file") && Strings.areEqual(ListUtil.firstOrNull(BaseSelector.pathSegments(uri)), "android_asset")
                                || !(Boolean) CloseUtil.optionsExtra(loaderContext, ExtraKeys.appendFileModified)) {
                            string = null;
                            break;
                        }
                        String filePath = BaseSelector.filePath(uri);
                        if (filePath != null) {
                            PinnedContent pinnedContent = loaderContext.fileSystem;
                            String separator = FilePath.DIRECTORY_SEPARATOR;
                            FilePath path = Paths.toPath(filePath);
                            FileContent fileContent = pinnedContent.metadataOrNull(path);
                            // The key is the URI, a dash and the file's last-modified value. A
                            // path with no metadata is logged as missing and yields no key.
                            if (fileContent != null) {
                                Long lastModified = (Long) fileContent.lastModified;
                                string = uri + "-" + lastModified;
                                break;
                            }
                            DebugLog.missingFileMessage(path, "no such file: ");
                        }
                        string = null;
                        break;
                    }
                    default:
                        // Every other factory kind uses the URI string unchanged.
                        string = ((ImageUri) data).uriString;
                        break;
                }
                if (string != null) {
                    break;
                }
            }
            i++;
        }
        // No keyer produced a string, so the request gets no memory-cache key and findCachedBitmap
        // is never given one.
        if (string == null) {
            return null;
        }
        // When transformations are present, the size is stored under "coil#size" in a new map, and
        // the request's own extras are left as they were. findCachedBitmap then requires an exact
        // size match for that key.
        if (!((List) CloseUtil.requestExtra(request, ExtraKeys.transformationKeys)).isEmpty()) {
            Map sizedMap = new LinkedHashMap<>(map);
            sizedMap.put("coil#size", loaderContext.size.toString());
            return new CacheRequestKey(string, sizedMap);
        }
        return new CacheRequestKey(string, map);
    }

    @Override
    public boolean onNavigationItemSelected(MenuContext menu, MenuItem item) {
        NavigationListener navigationListener = ((BottomNavigationView)this.delegate).S;
        // With no listener set, nothing changes and false is returned.
        if (navigationListener == null) {
            return false;
        }
        MainActivity mainActivity = ((ActivityRef)navigationListener).activity;
        CodePointRange codePointRange = MainActivity.Companion;
        int itemId = item.getItemId();
        // Home and servers differ only in the flag passed to showHome and setHomeMode. Both clear
        // any action bar subtitle, rebuild the options menu and return false.
        if (itemId == R.id.nav_home) {
            mainActivity.showHome(true);
            ActionBarHelper actionBarHelper = mainActivity.getSupportActionBar();
            if (actionBarHelper != null) {
                actionBarHelper.setSubtitle("");
            }
            mainActivity.setHomeMode(true);
            mainActivity.invalidateOptionsMenu();
            return false;
        }
        if (itemId == R.id.nav_servers) {
            mainActivity.showHome(false);
            ActionBarHelper actionBarHelper = mainActivity.getSupportActionBar();
            if (actionBarHelper != null) {
                actionBarHelper.setSubtitle("");
            }
            mainActivity.setHomeMode(false);
            mainActivity.invalidateOptionsMenu();
            return false;
        }
        // Settings is started through the activity's launcher. It, and any item id that matches
        // none of the three, returns true.
        if (itemId == R.id.nav_settings) {
            mainActivity.activityLauncher.launch(new Intent(mainActivity, SettingsActivity.class));
        }
        return true;
    }

    public void reloadView() {
        ((MainBinding) this.delegate).host.refresh();
    }

    @Override
    public void onItemReselected(MenuContext menu) {
    }

    /**
     * The TrackerContext argument is ignored. Only the engine components are kept, under kind 26.
     */
    public ActionDelegate(EngineComponents engineComponents, TrackerContext trackerContext) {
        this.kind = 26;
        this.delegate = engineComponents;
    }

    public ActionDelegate(ProgressSource progressSource) {
        this.kind = 11;
        this.delegate = (CaptureSessionOnClosedNotCalledQuirk)progressSource.get(CaptureSessionOnClosedNotCalledQuirk.class);
    }

    public ActionDelegate(TextView textView) {
        this.kind = 4;
        this.delegate = new TextViewHelper(textView);
    }

    public ActionDelegate(EditText editText) {
        this.kind = 3;
        this.delegate = new EditTextHelper(editText);
    }

    public ActionDelegate(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 20;
        // API level 25 and above use ShareIntentHandler. Older levels use ShareIntentFallback with
        // the same three arguments plus 17.
        if (Build.VERSION.SDK_INT >= 25) {
            this.delegate = new ShareIntentHandler(contentUri, description, linkUri);
        } else {
            this.delegate = new ShareIntentFallback(contentUri, description, linkUri, 17);
        }
    }

    /**
     * Stores any kind and delegate pairing without checks, so the caller must pair them correctly.
     */
    public ActionDelegate(int n, Object object) {
        this.kind = n;
        this.delegate = object;
    }

    public ActionDelegate(int n) {
        this.kind = n;
        // Kinds 2 and 8 look up camera quirks in QuirkRegistry, and kind 7 stores EMPTY. Kinds 13
        // and 14 leave the delegate null, and every other kind gets a handler for the main looper.
        switch (n) {
            case 2: {
                this.delegate = (SmallDisplaySizeQuirk)QuirkRegistry.quirks.get(SmallDisplaySizeQuirk.class);
                return;
            }
            case 8: {
                this.delegate = (ExtraSupportedSurfaceCombinationsQuirk)QuirkRegistry.quirks.get(ExtraSupportedSurfaceCombinationsQuirk.class);
                return;
            }
            case 7: {
                this.delegate = EmptyMarker.EMPTY;
                return;
            }
            case 14: {
                this.delegate = null;
                return;
            }
            case 13: {
                return;
            }
        }
        this.delegate = CoroutineRunner.createHandler(Looper.getMainLooper());
    }

    /**
     * Rethrows unchecked. Because T is erased, the cast is not checked at runtime, so the original
     * throwable, even a checked one, propagates unwrapped. The RuntimeException return type only
     * lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}

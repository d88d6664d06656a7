/*
 * Parcelable wrapper that carries a JobConstraints across a Parcel. writeToParcel emits, in order:
 * the network type, four flags as 0/1 ints, an optional encoded set of content URI triggers, two
 * content delays, and, from SDK 28 on, an optional network request as transport and capability
 * arrays. The Parcel constructor reads the same fields back in the same order and rebuilds the
 * constraints. The parcel has no field tags, so both methods must change together.
 */
package unnamed;

import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class NetworkConstraints implements Parcelable {
    public final JobConstraints constraints;

    public static final Parcelable.Creator<NetworkConstraints> CREATOR = new IndexedCreator(23);

    public NetworkConstraints(JobConstraints constraints) {
        this.constraints = constraints;
    }

    public NetworkConstraints(Parcel parcel) {
        Object defaultRequest = NetworkRequestHolder.NONE;
        LinkedHashSet contentUriTriggers = new LinkedHashSet();
        // This network type is kept unless a network request is also read, in which case it
        // becomes NOT_REQUIRED.
        NetworkType requiredNetworkType = CameraUtils.toNetworkType(parcel.readInt());

        // Holds no request until one is read from the parcel.
        NetworkRequestHolder requiredNetworkRequestCompat = new NetworkRequestHolder(null);

        // Flags are read in write order (charging, device idle, battery not low, storage not low);
        // each is true only for the value 1.
        boolean requiresCharging = parcel.readInt() == 1;
        boolean requiresDeviceIdle = parcel.readInt() == 1;

        boolean requiresBatteryNotLow = parcel.readInt() == 1;

        boolean requiresStorageNotLow = parcel.readInt() == 1;

        // A 1 marker means a byte array of encoded triggers follows. Each decoded trigger is
        // copied into a new UriTrigger with the same URI and descendants flag.
        if (parcel.readInt() == 1) {
            byte[] contentUriTriggerBytes = parcel.createByteArray();
            LinkedHashSet contentUriTriggers2 = (LinkedHashSet) CameraUtils.decodeTriggers(contentUriTriggerBytes);
            Iterator iterator = contentUriTriggers2.iterator();
            while (iterator.hasNext()) {
                UriTrigger trigger = (UriTrigger) iterator.next();
                Uri uri = trigger.uri;
                boolean isTriggerForDescendants = trigger.isTriggerForDescendants;
                contentUriTriggers.add(new UriTrigger(uri, isTriggerForDescendants));
            }
        }
        // The update delay is read before the max delay, matching the write order; the
        // JobConstraints constructor below takes them max delay first.
        final long triggerContentUpdateDelay = parcel.readLong();
        final long triggerMaxContentDelay = parcel.readLong();
        // The request block exists only when both the writer and the reader run on SDK 28 or
        // later, since only then is its marker written and read.
        if (Build.VERSION.SDK_INT >= 28) {
            if (parcel.readInt() == 1) {
                int[] transportTypes = parcel.createIntArray();
                int[] capabilities = parcel.createIntArray();

                final NetworkRequest networkRequest = HandlerCompat.createRequest(transportTypes, capabilities);

                if (Build.VERSION.SDK_INT >= 28) {
                    // Below SDK 31 any request is accepted. From 31 on, a request carrying a
                    // network specifier goes to Logger.fail and ends in an exception instead of
                    // being stored.
                    if (Build.VERSION.SDK_INT < 31 ||
                            NetworkSpecifierHelper.getSpecifier(networkRequest) == null) {
                        requiredNetworkRequestCompat = new NetworkRequestHolder(networkRequest);

                        requiredNetworkType = NetworkType.NOT_REQUIRED;
                    } else {
                        String errorMessage = "NetworkRequests with NetworkSpecifiers set aren't supported.";
                        Logger.fail(errorMessage);
                        throw null;
                    }
                }
            }
        }
        Set set = ListUtil.toSet(contentUriTriggers);

        final JobConstraints constraints = new JobConstraints(requiredNetworkRequestCompat, requiredNetworkType,
                requiresDeviceIdle, requiresStorageNotLow,
                requiresCharging, requiresBatteryNotLow,
                triggerMaxContentDelay, triggerContentUpdateDelay, set);
        this.constraints = constraints;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Writes fields in exactly the order the Parcel constructor reads them.
        JobConstraints constraints2 = this.constraints;
        parcel.writeInt(CameraUtils.fromNetworkType(constraints2.requiredNetworkType));
        parcel.writeInt(constraints2.requiresCharging ? 1 : 0);
        parcel.writeInt(constraints2.requiresDeviceIdle ? 1 : 0);
        parcel.writeInt(constraints2.requiresBatteryNotLow ? 1 : 0);
        parcel.writeInt(constraints2.requiresStorageNotLow ? 1 : 0);
        Set contentUriTriggers = constraints2.contentUriTriggers;
        // An empty trigger set writes only the 0 marker and no byte array.
        boolean hasContentUriTriggers = !contentUriTriggers.isEmpty();
        parcel.writeInt(hasContentUriTriggers ? 1 : 0);
        if (hasContentUriTriggers) {
            Set contentUriTriggers2 = constraints2.contentUriTriggers;
            byte[] contentUriTriggers3 = CameraUtils.encodeTriggers(contentUriTriggers2);
            parcel.writeByteArray(contentUriTriggers3);
        }
        parcel.writeLong(constraints2.contentTriggerUpdateDelayMillis);
        parcel.writeLong(constraints2.contentTriggerMaxDelayMillis);
        if (Build.VERSION.SDK_INT >= 28) {
            NetworkRequest requiredNetworkRequest = constraints2.getRequiredNetworkRequest();
            // The 0/1 marker tells the reader whether the transport and capability arrays follow;
            // they are always written together.
            boolean hasNetworkRequest = requiredNetworkRequest != null;
            parcel.writeInt(hasNetworkRequest ? 1 : 0);
            if (hasNetworkRequest) {
                parcel.writeIntArray(CoroutineRunner.getTransportTypes(requiredNetworkRequest));
                parcel.writeIntArray(CoroutineRunner.getCapabilities(requiredNetworkRequest));
            }
        }
    }
}

/*
 * A Parcelable that holds a result code, a request code and an Intent, written as fields tagged 1,
 * 2 and 3 between a begin and a finish header call.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentResult extends BaseParcelable {
    public static final Parcelable.Creator<IntentResult> CREATOR = new ResultCreator(19);
    public final int resultCode;
    public final int requestCode;
    public final Intent data;

    public IntentResult(int resultCode, int requestCode, Intent data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.data = data;
    }

    /**
     * The position returned by beginObjectHeader goes to finishObjectHeader after every field is
     * written, so the header wraps all of them; any reader must use the same field ids, 1 to 3.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = CloseUtil.beginObjectHeader(parcel, 20293);
        CloseUtil.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.resultCode);
        CloseUtil.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.requestCode);
        CloseUtil.writeParcelable(parcel, 3, this.data, flags);
        CloseUtil.finishObjectHeader(parcel, headerStart);
    }
}

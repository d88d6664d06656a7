/*
 * Pushes the result of an account request into the UI on a coroutine, in one of two modes picked
 * by label. Mode 0 re-enables a button and shows in a TextView whether a reset request went
 * through. Mode 1 fills an open account dialog from an overview result, or, when the result says
 * login is required, clears the session and switches to the auth dialog. Each constructor stores
 * its arguments in the shared target, content and secondary fields, whose types differ by mode,
 * and create() rebuilds an instance through the matching constructor so invoke() can run a fresh
 * copy. String resources, row building and inflation go through the MainActivity passed in.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.netcat.vpn.R;
import com.belvetec.ang.ui.MainActivity;

import androidx.appcompat.app.AlertDialog;

import com.belvetec.ang.handler.BrellaAccountManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.Locale;

public final class AccountViewUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the mode: 0 for the reset-request result, 1 for the account overview. It also
     * decides which casts create() and invokeSuspend() apply to the other fields, so it must match
     * the constructor that filled them.
     */
    public final int label;
    /**
     * Holds a MaterialButton in mode 0 and an AlertDialog in mode 1; the KeyEvent.Callback type
     * fits both because View and Dialog each implement it.
     */
    public final KeyEvent.Callback target;
    /**
     * Holds a TextView in mode 0 and an AccountOverviewResult in mode 1.
     */
    public final Object content;
    /**
     * Holds a SimpleResult in mode 0 and the dialog's content View in mode 1.
     */
    public final Object secondary;
    public final MainActivity activity;

    /**
     * The mode 1 argument order differs from the field order: the result goes into content and the
     * view into secondary.
     */
    public AccountViewUpdater(AlertDialog dialog, BrellaAccountManager.AccountOverviewResult overviewResult, MainActivity mainActivity, View view, Continuation continuation) {
        super(2, continuation);
        this.label = 1;
        this.target = dialog;
        this.content = overviewResult;
        this.activity = mainActivity;
        this.secondary = view;
    }

    public AccountViewUpdater(MaterialButton materialButton, TextView textView, BrellaAccountManager.SimpleResult simpleResult, MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.label = 0;
        this.target = materialButton;
        this.content = textView;
        this.secondary = simpleResult;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Both branches build a new instance through create() and run it with Unit as input, so
        // each call works on its own copy rather than on this one.
        switch (label) {
            case 0:
                return ((AccountViewUpdater) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((AccountViewUpdater) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // This rebuilds a fresh instance from the same captured fields and the given continuation.
        // The constructor used must match the label, or the casts in invokeSuspend() fail.
        switch (label) {
            case 0:
                return new AccountViewUpdater((MaterialButton) target, (TextView) content, (BrellaAccountManager.SimpleResult) secondary, activity, continuation);
            default:
                return new AccountViewUpdater((AlertDialog) target, (BrellaAccountManager.AccountOverviewResult) content, activity, (View) secondary, continuation);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (label) {
            case 0:
                // throwOnFailure rethrows a failure result before any widget is touched. The
                // button is then re-enabled, and the text becomes the reset-sent string when
                // getOk() is true or the status equals "accepted" exactly; any other case, for
                // example ok false with status "rejected", is turned into text by
                // authStatusMessage.
                ResultKt.throwOnFailure(obj);
                ((MaterialButton) target).setEnabled(true);
                ((TextView) content).setText(((BrellaAccountManager.SimpleResult)secondary).getOk() || Intrinsics.areEqual(((BrellaAccountManager.SimpleResult)secondary).getStatus(), "accepted") ? activity.getString(R.string.auth_reset_sent) : MainActivity.authStatusMessage(activity, ((BrellaAccountManager.SimpleResult)secondary).getStatus()));
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                AlertDialog dialog = (AlertDialog) target;
                // If the dialog was dismissed while the request ran, nothing is updated and the
                // lambda just returns Unit.
                if (dialog.isShowing()) {
                    // Exact, case-sensitive match: only "login_required" drops the session, closes
                    // this dialog and opens the auth dialog instead.
                    if (Intrinsics.areEqual(((BrellaAccountManager.AccountOverviewResult)content).getStatus(), "login_required")) {
                        activity.clearAccountSession();
                        dialog.dismiss();
                        activity.showAuthDialog();
                    } else {
                        View dialogView = (View) secondary;
                        View progressAccount = dialogView.findViewById(R.id.progress_account);
                        View panelAccountContent = dialogView.findViewById(R.id.panel_account_content);
                        TextView statusChip = dialogView.findViewById(R.id.tv_account_status_chip);
                        TextView subscriptionTitle = dialogView.findViewById(R.id.tv_subscription_title);
                        TextView subscriptionNote = dialogView.findViewById(R.id.tv_subscription_note);
                        LinearLayout listAccountFields = dialogView.findViewById(R.id.list_account_fields);
                        View panelTariffs = dialogView.findViewById(R.id.panel_tariffs);
                        LinearLayout listTariffs = dialogView.findViewById(R.id.list_tariffs);
                        TextView tvTariffsEmpty = dialogView.findViewById(R.id.tv_tariffs_empty);
                        MaterialButton btnAccountPlans = dialogView.findViewById(R.id.btn_account_plans);

                        // Hides the spinner and shows the content panel, then empties both lists
                        // so that a repeated update does not append duplicate rows or tariffs.
                        progressAccount.setVisibility(View.GONE);
                        panelAccountContent.setVisibility(View.VISIBLE);
                        listAccountFields.removeAllViews();
                        listTariffs.removeAllViews();

                        BrellaAccountManager.AccountDashboard dashboard = ((BrellaAccountManager.AccountOverviewResult)content).getDashboard();
                        // Without a dashboard the dialog shows the unavailable state, uses the
                        // result's message as the note, and adds a single status row holding the
                        // raw status string; the tariff panel and plans button stay hidden.
                        if (dashboard == null) {
                            statusChip.setText(activity.getString(R.string.brella_account_status_unavailable));
                            statusChip.setBackgroundResource(R.drawable.bg_account_status_inactive);
                            subscriptionTitle.setText(activity.getString(R.string.brella_account_status_unavailable));
                            subscriptionNote.setText(((BrellaAccountManager.AccountOverviewResult)content).getMessage());
                            panelTariffs.setVisibility(View.GONE);
                            btnAccountPlans.setVisibility(View.GONE);
                            String statusLabel = activity.getString(R.string.brella_account_row_status);
                            activity.addAccountRow(listAccountFields, statusLabel, ((BrellaAccountManager.AccountOverviewResult)content).getStatus());
                        } else {
                            BrellaAccountManager.AccountSubscription subscription = dashboard.getSubscription();
                            // getClass() throws NullPointerException here if the dashboard has no
                            // subscription, before any field of it is read.
                            subscription.getClass();
                            // Active needs both a status equal to "active" ignoring case and a
                            // non-blank tariff name; for example status "ACTIVE" with a tariff
                            // name of spaces counts as inactive.
                            boolean active = StringsKt.equals(subscription.getStatus(), "active", true) && subscription.getTariffName() != null && !StringsKt.isBlank(subscription.getTariffName());
                            statusChip.setText(activity.getString(active ? R.string.brella_account_status_active : R.string.brella_account_status_inactive));
                            statusChip.setBackgroundResource(active ? R.drawable.bg_account_status_active : R.drawable.bg_account_status_inactive);
                            String tariffName = subscription.getTariffName();
                            // Only a null tariff name falls back to the string resource; a blank
                            // one is shown as it is.
                            if (tariffName == null) {
                                tariffName = activity.getString(R.string.brella_account_plan_fallback);
                            }
                            subscriptionTitle.setText(tariffName);
                            String accessNote = activity.getString(active ? R.string.brella_account_access_note : R.string.brella_account_no_subscription_note);
                            subscriptionNote.setText(accessNote);

                            String emailLabel = activity.getString(R.string.brella_account_row_email);
                            // The identity row prefers the email, then the display name, and
                            // finally "-".
                            String email = dashboard.getUser().getEmail();
                            if (email == null) {
                                email = dashboard.getUser().getDisplayName();
                                if (email == null) {
                                    email = "-";
                                }
                            }
                            activity.addAccountRow(listAccountFields, emailLabel, email);

                            String planLabel = activity.getString(R.string.brella_account_row_plan);
                            String planName = subscription.getTariffName();
                            if (planName == null) {
                                planName = activity.getString(R.string.brella_account_plan_fallback);
                            }
                            activity.addAccountRow(listAccountFields, planLabel, planName);

                            String statusLabel = activity.getString(R.string.brella_account_row_status);
                            // Repeats the active test from above, but writes fixed English words
                            // instead of string resources.
                            String statusValue = (StringsKt.equals(subscription.getStatus(), "active", true) && subscription.getTariffName() != null && !StringsKt.isBlank(subscription.getTariffName())) ? "Active" : "No subscription";
                            activity.addAccountRow(listAccountFields, statusLabel, statusValue);

                            String validUntilLabel = activity.getString(R.string.brella_account_row_valid_until);
                            String activeUntil = subscription.getActiveUntil();
                            String validUntil = "-";
                            if (activeUntil != null) {
                                String cleaned = StringsKt.trim((CharSequence) activeUntil).toString();
                                if (cleaned != null) {
                                    // Turn an ISO timestamp into "yyyy-MM-dd HH:mm" without fractional seconds
                                    cleaned = cleaned.replace('T', ' ');
                                    // Traced on a value shaped like YYYY-MM-DDThh:mm:ss.fffZ:
                                    // replacing T gives YYYY-MM-DD hh:mm:ss.fffZ, cutting at the
                                    // first dot gives YYYY-MM-DD hh:mm:ss, and take(16) keeps
                                    // YYYY-MM-DD hh:mm. Without a dot, the 16-character cut alone
                                    // drops seconds and any zone suffix, a shorter value is kept
                                    // whole, and a value that is blank after trimming leaves "-".
                                    int dotIndex = cleaned.indexOf('.');
                                    if (dotIndex != -1) {
                                        cleaned = cleaned.substring(0, dotIndex);
                                    }
                                    if (!StringsKt.isBlank(cleaned)) {
                                        validUntil = StringsKt.take(cleaned, 16);
                                    }
                                }

                            }
                            activity.addAccountRow(listAccountFields, validUntilLabel, validUntil);

                            String devicesLabel = activity.getString(R.string.brella_account_row_devices);
                            int usedSeats = subscription.getDeviceCount();
                            // Seat counts are clamped so the row never shows a negative use or a
                            // zero limit: a count of -2 with a limit of 0 prints as "0 / 1".
                            if (usedSeats < 0) {
                                usedSeats = 0;
                            }
                            int totalSeats = subscription.getDeviceLimit();
                            if (totalSeats < 1) {
                                totalSeats = 1;
                            }
                            activity.addAccountRow(listAccountFields, devicesLabel, usedSeats + " / " + totalSeats);

                            String verifiedLabel = activity.getString(R.string.brella_account_row_email_verified);
                            String verifiedValue = activity.getString(dashboard.getUser().getEmailVerified() ? R.string.brella_account_verified : R.string.brella_account_not_verified);
                            activity.addAccountRow(listAccountFields, verifiedLabel, verifiedValue);
                            // The tariff panel and plans button appear only when there is no
                            // active subscription, and the tariff list is filled only in that
                            // case.
                            panelTariffs.setVisibility(active ? View.GONE : View.VISIBLE);
                            btnAccountPlans.setVisibility(active ? View.GONE : View.VISIBLE);
                            if (!active) {
                                // The empty-list notice is visible only when the result carries no
                                // tariffs.
                                tvTariffsEmpty.setVisibility(((BrellaAccountManager.AccountOverviewResult)content).getTariffs().isEmpty() ? View.VISIBLE : View.GONE);

                                for (BrellaAccountManager.TariffPlan plan : ((BrellaAccountManager.AccountOverviewResult)content).getTariffs()) {
                                    // The item is inflated against the list for layout params but
                                    // not attached, so addView at the end of the loop body is what
                                    // adds it.
                                    View item = activity.getLayoutInflater().inflate(R.layout.item_brella_tariff_compact, listTariffs, false);
                                    TextView tvTariffName = item.findViewById(R.id.tv_tariff_name);
                                    tvTariffName.setText(plan.getName());

                                    TextView tvTariffDescription = item.findViewById(R.id.tv_tariff_description);
                                    String description = plan.getDescription();
                                    // A blank description, including an empty one, is replaced by
                                    // the fallback string.
                                    if (StringsKt.isBlank(description)) {
                                        description = activity.getString(R.string.brella_account_tariff_fallback);
                                    }
                                    tvTariffDescription.setText(description);

                                    TextView tvTariffPrice = item.findViewById(R.id.tv_tariff_price);
                                    // Whole prices print without decimals and others with two, in
                                    // US format: 9.0 becomes "9" and 4.5 becomes "4.50".
                                    String priceValue = plan.getPrice() % 1 == 0.0 ? String.valueOf((int)plan.getPrice()) : String.format(Locale.US, "%.2f", Arrays.copyOf(new Object[]{plan.getPrice()}, 1));
                                    String currencyUpper = plan.getCurrency().toUpperCase(Locale.US);
                                    // EUR, GBP and USD, matched after upper-casing, become a
                                    // leading symbol, so "usd" with 9.0 gives "$9"; any other code
                                    // is appended upper-cased after a space, so "chf" with 4.5
                                    // gives "4.50 CHF".
                                    switch (currencyUpper) {
                                        case "EUR":
                                            priceValue = "€" + priceValue;
                                            break;
                                        case "GBP":
                                            priceValue = "£" + priceValue;
                                            break;
                                        case "USD":
                                            priceValue = "$" + priceValue;
                                            break;
                                        default:
                                            String upper = plan.getCurrency().toUpperCase(Locale.US);
                                            priceValue = priceValue + " " + upper;
                                    }
                                    tvTariffPrice.setText(priceValue);

                                    TextView tvTariffPeriod = item.findViewById(R.id.tv_tariff_period);
                                    // The name is trimmed and lower-cased first, so the substring
                                    // tests below ignore case and run in order "year", "3",
                                    // "month". Traced: "Pro 3 Months" gives "3 months"; "Basic"
                                    // with 45 days left gives "month", with 10 days "10 days", and
                                    // with 0 or fewer "plan".
                                    String planNameLower = StringsKt.trim((CharSequence) plan.getName()).toString().toLowerCase(Locale.US);

                                    // The plan name wins; otherwise the period is derived from the remaining days
                                    String period = StringsKt.contains(planNameLower, "year", false) ? "year" : StringsKt.contains(planNameLower, "3", false) ? "3 months" : StringsKt.contains(planNameLower, "month", false) ? "month" :
                                            plan.getLeftDay() >= 360 ? "year" : plan.getLeftDay() >= 80 ? "3 months" :  plan.getLeftDay() >= 28 ? "month" : plan.getLeftDay() > 0 ? plan.getLeftDay() + " days" : "plan";

                                    tvTariffPeriod.setText(period);

                                    // Every tariff row gets a new handler built from the activity
                                    // and the constant 10; the plan itself is not passed to it.
                                    item.setOnClickListener(new MainActivityClickHandler(activity, 10));

                                    listTariffs.addView(item);
                                }
                            }
                        }
                    }
                }
                // Both outcomes, and the case of a dialog that is no longer showing, finish with
                // Unit.
                return Unit.INSTANCE;
        }

    }
}

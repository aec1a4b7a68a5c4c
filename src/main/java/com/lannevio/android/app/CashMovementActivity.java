/*
 * Runs one screen for either a deposit or a withdrawal request, picked by the launching intent's
 * "isDeposit" int extra: any value above zero means deposit. initView builds the views, adapters
 * and listeners and fills the first terms text. refreshData then re-reads accounts, terms,
 * currencies and the result notice from application.appState, and redraws only the parts whose
 * references changed. onServiceConnected sends two requests whose replies go to replyMessenger.
 * updatePaymentMethod is called from initView, refreshData and the payment spinner, and keeps the
 * currency row and terms text in line with the selected payment method.
 */
package com.lannevio.android.app;

import android.content.ComponentName;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.account.AccountEntry;
import notices.CashMovementNotice;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import app.format.ArcFourState;
import format.DecimalDigitsFilter;
import app.handlers.CashMovementActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CashMovementActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Starts empty so the bank adapter reports zero rows until refreshData swaps in the appState
     * list; refreshData compares it by reference, not by content.
     */
    public List<AccountEntry> accounts = Collections.emptyList();
    public Spinner bankSpinner;
    public Spinner currencySpinner;
    public Spinner paymentSpinner;
    public EditText amountInput;
    /**
     * Set once in initView from the intent extra; the keyboard listener and the web view title in
     * refreshData read it later.
     */
    public boolean isDeposit;
    /**
     * Holds appState.messages in withdrawal mode and appState.detailMessages in deposit mode.
     * refreshData redraws the terms only when this reference changes. Deposit mode never assigns
     * it in initView, so the first refreshData always sees a change and fills the deposit lists.
     */
    public Map<String, String> terms = Collections.emptyMap();
    public BaseAdapter accountAdapter;
    public ArrayAdapter<String> paymentAdapter;
    public ArrayAdapter<String> currencyAdapter;
    /**
     * Stays null until the bank spinner reports a selection.
     */
    public AccountEntry selectedAccount = null;

    /**
     * The last notice seen from appState; refreshData compares it by reference to spot a new one.
     */
    public CashMovementNotice notice;
    /**
     * refreshData inspects appState.notice only while this is true, and clears it once a new,
     * unhandled notice arrives.
     */
    public boolean pendingNotice = false;
    public TextView termsView;
    public ViewGroup rootLayout;
    public ScrollView scrollView;
    /**
     * Always a fresh copy of appState.currencies, never the appState list itself.
     */
    public List<String> currencies = Collections.emptyList();

    @Override
    public boolean showsBackButton() {
        return true;
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public boolean requiresConnection() {
        return true;
    }

    @Override
    public int getScreenId() {
        return 65;
    }

    @Override
    public void bindEvents() {
        // When the keyboard opens over a focused amount field in deposit mode, the content scrolls
        // down 500 pixels. Withdrawal mode and other fields do not scroll, and closing the
        // keyboard does nothing.
        new BaseActivity.KeyboardListener(rootLayout) {
            @Override
            public void onKeyboardShown() {
                if (amountInput.isFocused() && isDeposit) {
                    scrollView.smoothScrollBy(0, 500);
                }
            }

            @Override
            public void onKeyboardHidden() {
            }
        };
    }

    @Override
    public int getMenuId() {
        return 65;
    }

    @Override
    public void handleServiceMessage(Message message) {
    }

    @Override
    public boolean showsTopBar() {
        return true;
    }

    @Override
    public boolean showsAccountBar() {
        return true;
    }

    @Override
    public boolean showsMenuButton() {
        return true;
    }

    @Override
    public boolean isHomePage() {
        return false;
    }

    @Override
    public void refreshData() {
        // Cache previously accounts for comparison to see if they have changed
        List<AccountEntry> previousAccounts = accounts;

        // The bank adapter reads this field on every call, so replacing the reference and
        // notifying is enough to redraw the spinner.
        accounts = application.appState.accountEntries;
        if (previousAccounts != accounts) {
            accountAdapter.notifyDataSetChanged();
        }

        Map<String, String> previousTerms = terms;
        // Read again from the intent with the same rule as initView, greater than zero means
        // deposit.
        int isDeposit = this.getIntent().getIntExtra("isDeposit", 0);
        terms = (isDeposit > 0) ? application.appState.detailMessages : application.appState.messages;
        currencies = new ArrayList<String>();
        currencies.addAll(application.appState.currencies);
        // Withdrawal mode only re-picks the locale text. zh_CN, zh_TW and ja look up their own
        // key; any other locale, such as "fr", uses "en"; a missing key gives an empty string.
        if (isDeposit <= 0) {
            if (previousTerms != terms) {
                switch (application.locale.toString()) {
                    case "zh_CN":
                    case "zh_TW":
                    case "ja":
                        termsView.setText(terms.getOrDefault(application.locale.toString(), ""));
                        break;
                    case "en":
                    default:
                        termsView.setText(terms.getOrDefault("en", ""));
                        break;
                }
            }
        } else {
            if (previousTerms != terms) {
                // Deposit mode rebuilds both lists. Payment entry 0 is added only when pageEnabled
                // is set and entry 1 only when cryptoPageEnabled is set. With neither flag the
                // spinner is empty and updatePaymentMethod returns without changing anything.
                currencyAdapter.clear();
                currencyAdapter.addAll(currencies);
                currencyAdapter.notifyDataSetChanged();
                paymentAdapter.clear();
                if (application.appState.pageEnabled) {
                    paymentAdapter.add(resources.getStringArray(R.array.sp_payment_method)[0]);
                }
                if (application.appState.cryptoPageEnabled) {
                    paymentAdapter.add(resources.getStringArray(R.array.sp_payment_method)[1]);
                }
                paymentAdapter.notifyDataSetChanged();
                // Called after the refill because the selected method may have changed, and the
                // currency row and terms text follow it.
                updatePaymentMethod();
            }

        }

        if (pendingNotice) {
            CashMovementNotice previous = notice;
            notice = application.appState.notice;
            // A notice is acted on once: it must be a new reference and not yet marked handled.
            // Without hasResult nothing happens beyond clearing pendingNotice. With hasResult,
            // keepOpen plus showContent opens the content in a web view, keepOpen alone keeps the
            // screen as is, and no keepOpen closes the screen.
            if (previous != notice && !notice.handled) {
                pendingNotice = false;
                if (notice.hasResult) {
                    if (notice.keepOpen) {
                        if (notice.showContent) {
                            Intent intent = new Intent(this, WebViewActivity.class);
                            // The web view title follows this screen's mode, deposit or
                            // withdrawal. The resize flag is passed as the string "true", not a
                            // boolean.
                            intent.putExtra("title", getResources().getText(this.isDeposit ? R.string.nav_deposit : R.string.nav_withdrawal));
                            intent.putExtra("content", notice.content);
                            intent.putExtra("enableResizeWebview", "true");
                            startActivity(intent);
                        }
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        super.onServiceConnected(name, binder);
        // Send requests 70 and 76 to the service; the replies come back to replyMessenger
        Messenger service = guestMessenger;
        Messenger replyTo = replyMessenger;
        // The message is taken from the shared pool and tagged 70. Setting replyTo routes the
        // service's reply to replyMessenger, which handleServiceMessage here ignores. A
        // RemoteException is only logged, and the second send is still tried.
        Message bankInfoMessage = Message.obtain(null, 70);
        bankInfoMessage.replyTo = replyTo;
        try {
            service.send(bankInfoMessage);
        } catch (RemoteException e) {
            Log.e(ArcFourState.class.getSimpleName(), "Unable to sendBankInfoRequest message", e);
        }
        Messenger depositService = guestMessenger;
        Messenger depositReplyTo = replyMessenger;
        // A second, separate request tagged 76 goes through the same messenger pair.
        Message depositMessage = Message.obtain(null, 76);
        depositMessage.replyTo = depositReplyTo;
        try {
            depositService.send(depositMessage);
        } catch (RemoteException e) {
            Log.e(ArcFourState.class.getSimpleName(), "Unable to sendBankInfoRequest message", e);
        }
    }

    @Override
    public void initView() {
        BaseBundle extras = getIntent().getExtras();
        final View btnSubmit;
        final TextView tvToday;
        final TextView accountText;
        final TextView bankAccText;
        final View vwAccount;
        final View vwBank;
        final View vwBankAcc;
        final View vwPaymentMethod;
        final View vwOrderCurrency;
        // Set before any view work, because the title, labels, terms and row visibility below all
        // depend on it.
        this.isDeposit = getIntent().getIntExtra("isDeposit", 0) > 0;

        // The layout must be set before any findViewById call below, or the lookups return null.
        setContentView(R.layout.v_cashmovement);

        rootLayout = (ViewGroup) findViewById(R.id.rlMain);
        scrollView = (ScrollView) findViewById(R.id.svCashmovement);
        this.amountInput = (EditText) findViewById(R.id.btnAmount);
        // The amount field accepts input only through DecimalDigitsFilter built with 2.
        this.amountInput.setFilters(new InputFilter[]{
            new DecimalDigitsFilter(2)
        });
        this.bankSpinner = (Spinner) findViewById(R.id.sBank);
        this.paymentSpinner = (Spinner) findViewById(R.id.sPaymentMethod);
        this.currencySpinner = (Spinner) findViewById(R.id.sOrderCurrency);
        tvToday = (TextView) findViewById(R.id.tvToday);
        accountText = (TextView) findViewById(R.id.tbAccountCashMove);

        accountText.setText(application.appState.tradeOrder.symbol);
        bankAccText = (TextView) findViewById(R.id.tvBankAccount);
        btnSubmit = findViewById(R.id.btnSubmit);

        ((TextView) findViewById(R.id.tvTitle)).setText(isDeposit ? R.string.nav_deposit : R.string.nav_withdrawal);
        TextView date_label = (TextView) findViewById(R.id.tvDateLabel);
        date_label.setText(isDeposit ? R.string.lb_cashmovement_request_date_deposit_label : R.string.lb_cashmovement_request_date_withdrawal_label);
        TextView amount_label = (TextView) findViewById(R.id.tvAmount);
        amount_label.setText(isDeposit ? R.string.txt_deposit_amount : R.string.txt_withdrawal_amount);
        final LocalDate today = LocalDate.now();
        // Shows the current local date as a four-digit year, two-digit month and two-digit day,
        // separated by hyphens.
        tvToday.setText(DateTimeFormatter.ofPattern("yyyy-MM-dd").format(today));

        // The adapter reads the accounts field on each call instead of copying it, so
        // refreshData's swap plus notifyDataSetChanged updates the spinner. Item IDs come from
        // each entry's hashCode.
        accountAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return accounts.size();
            }

            @Override
            public Object getItem(int i) {
                return accounts.get(i);
            }

            @Override
            public long getItemId(int i) {
                return accounts.get(i).hashCode();
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            // The collapsed spinner shows only the bank name. A recycled view is reused; a new one
            // is inflated with zero padding, and its root is cast to TextView.
            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                TextView textView;
                if (convertView == null) {
                    convertView = View.inflate(CashMovementActivity.this.getBaseContext(),
                            R.layout.list_item_bankaccount,
                            null);
                    convertView.setPadding(0, 0, 0, 0);
                }
                textView = (TextView) convertView;
                textView.setText(accounts.get(i).bankName);
                return textView;
            }

            // Dropdown rows show two lines, the bank name and then the bank account.
            @Override
            public View getDropDownView(int i, View convertView, ViewGroup viewGroup) {
                TextView textView = (TextView) (convertView == null
                        ? View.inflate(CashMovementActivity.this.getBaseContext(),
                        R.layout.list_item_bankaccount,
                        null)
                        : convertView);
                AccountEntry account = accounts.get(i);
                textView.setText(account.bankName + "\n" + account.bankAccount);
                return textView;
            }
        };

        // Starts empty; the deposit branch in initView or refreshData adds the allowed payment
        // methods.
        paymentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentSpinner.setAdapter(paymentAdapter);

        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen entry's bank account into the account text below the spinner.
                selectedAccount = accounts.get(position);
                if (null != selectedAccount) {
                    bankAccText.setText(selectedAccount.bankAccount);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updatePaymentMethod();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        currencies = new ArrayList<String>();
        currencies.addAll(application.appState.currencies);
        // ArrayAdapter keeps the given list as its backing store, so the clear and addAll calls on
        // the adapter change this list too.
        currencyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, currencies);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(currencyAdapter);
        currencyAdapter.notifyDataSetChanged();

        // Submit and cancel share the listener class, told apart by 0 for submit and 1 for cancel.
        btnSubmit.setOnClickListener(new CashMovementActionListener(this, 0));
        bankSpinner.setAdapter(accountAdapter);

        findViewById(R.id.btnCancel).setOnClickListener(new CashMovementActionListener(this, 1));
        termsView = ((TextView) findViewById(R.id.tvCashMovementTerms));

        // Same choice as in refreshData. Withdrawal stores messages in terms now, so refreshData
        // redraws only when appState replaces that map; deposit fills the currency and payment
        // lists at once.
        if (!this.isDeposit) {
            this.terms = application.appState.messages;
            switch (application.locale.toString()) {
                case "zh_CN":
                case "zh_TW":
                case "ja":
                    termsView.setText(terms.getOrDefault(application.locale.toString(), ""));
                    break;
                case "en":
                default:
                    termsView.setText(terms.getOrDefault("en", ""));
                    break;
            }
        } else {
            currencyAdapter.clear();
            currencyAdapter.addAll(application.appState.currencies);
            currencyAdapter.notifyDataSetChanged();
            paymentAdapter.clear();
            if (application.appState.pageEnabled) {
                paymentAdapter.add(resources.getStringArray(R.array.sp_payment_method)[0]);
            }
            if (application.appState.cryptoPageEnabled) {
                paymentAdapter.add(resources.getStringArray(R.array.sp_payment_method)[1]);
            }
            paymentAdapter.notifyDataSetChanged();
            updatePaymentMethod();
        }

        vwAccount = findViewById(R.id.vwAccountCashMove);
        vwBank = findViewById(R.id.vwBank);
        vwBankAcc = findViewById(R.id.vwBankAcc);
        vwPaymentMethod = findViewById(R.id.vwPaymentMethod);
        vwOrderCurrency = findViewById(R.id.vwOrderCurrency);

        // Deposit shows the account, payment method and order currency rows; withdrawal shows the
        // bank and bank account rows instead.
        vwAccount.setVisibility(isDeposit ? View.VISIBLE : View.GONE);
        vwBank.setVisibility(isDeposit ? View.GONE : View.VISIBLE);
        vwBankAcc.setVisibility(isDeposit ? View.GONE : View.VISIBLE);
        vwPaymentMethod.setVisibility(isDeposit ? View.VISIBLE : View.GONE);
        vwOrderCurrency.setVisibility(isDeposit ? View.VISIBLE : View.GONE);
    }

    /**
     * Compares the selected item's text with entries 0 and 1 of the payment method array. Entry 0
     * hides the currency row and reads detailMessages by locale; entry 1 shows it and reads the
     * key "crypto_" plus locale, for example "crypto_ja", with "crypto_en" for other locales. No
     * selection returns at once, and a text matching neither entry changes nothing.
     */
    public void updatePaymentMethod() {
        if (null == paymentSpinner.getSelectedItem()) {
            return;
        }
        if ((resources.getStringArray(R.array.sp_payment_method)[0]).equals(paymentSpinner.getSelectedItem().toString())) {
            findViewById(R.id.vwOrderCurrency).setVisibility(View.GONE);
            switch (application.locale.toString()) {
                case "zh_CN":
                case "zh_TW":
                case "ja":
                    termsView.setText(application.appState.detailMessages.getOrDefault(application.locale.toString(), ""));
                    break;
                case "en":
                default:
                    termsView.setText(application.appState.detailMessages.getOrDefault("en", ""));
                    break;
            }
        } else if ((resources.getStringArray(R.array.sp_payment_method)[1]).equals(paymentSpinner.getSelectedItem().toString())) {
            findViewById(R.id.vwOrderCurrency).setVisibility(View.VISIBLE);
            switch (application.locale.toString()) {
                case "zh_CN":
                case "zh_TW":
                case "ja":
                    termsView.setText(application.appState.detailMessages.getOrDefault(new StringBuilder("crypto_").append(application.locale.toString()).toString(), ""));
                    break;
                case "en":
                default:
                    termsView.setText(application.appState.detailMessages.getOrDefault("crypto_en", ""));
                    break;
            }
        }
    }
}

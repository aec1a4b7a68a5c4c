/*
 * Builds the settings screen: setupViews inflates one of two layouts, shows each setting's current
 * value from shared preferences or app state on its button, and creates one popup picker per
 * setting. bindListeners then wires each button to open its picker, and each picker's confirm
 * button to store the chosen value. bindListeners uses the buttons and pickers that setupViews
 * assigns, so setupViews has to run first. Values are saved under preference keys such as
 * DEFAULT_CONTRACT, DEFAULT_PAGE, TIMEOUT and DEFAULT_CONTRACT_SETTING. Several are also copied
 * into fields of the shared app object so the running session sees them at once. Confirming a
 * language restarts the app on the dashboard.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lannevio.android.app.widget.wheel.WheelView;

import app.format.LocalizedStrings;
import app.format.NumberUtils;
import app.format.WheelHelper;
import com.lannevio.android.app.AppConfig;
import app.handlers.ContractSettingPutter;
import app.handlers.DashboardItem;
import app.handlers.LocaleUtils;
import app.handlers.SettingToggleListener;
import app.handlers.ValueConverter;
import app.handlers.ViewUpdateConsumer;
import app.json.JsonParser;
import app.model.Quote;
import app.data.PriceOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Optional;

/**
 * The setup activity.
 */
public class SettingActivity extends BaseActivity
{
    public static final int NO_REQUEST = 0;

    public final String logTag = this.getClass().getSimpleName();

    /**
     * Popup pickers, one per setting, each created in setupViews over the rlTop view;
     * bindListeners gives their confirm and cancel buttons listeners. languagePicker stays null
     * when the layout has no language button.
     */
    public ListPicker languagePicker;
    public ContractPicker contractPicker;
    public WheelPicker refreshTimePicker; 
    public LotPicker lotPicker;
    public StartPagePicker startPagePicker;
    public ListPicker timeoutPicker;
    
    /**
     * Buttons that open the pickers; each shows the current value, and most pickers read that text
     * back as their starting value when opened.
     */
    public Button okButton;
    public Button languageButton;
    public Button startPageButton;
    public Button contractButton;
    public Button lotButton;
    public Button refreshTimeButton;
    public Button timeoutButton;
    
    /**
     * Last language confirmed in the language picker; only its confirm listener assigns it.
     */
    public String selectedLanguage;
    /**
     * Quotes shown in the contract picker, in the same order; the picker's selected index is used
     * directly as an index into this list.
     */
    public ArrayList<Quote> contracts;
    
    /**
     * Wrappers around the four on/off toggles, each built with the same on and off label strings.
     */
    public ToggleSetting oneClickToggle;
    public ToggleSetting popUpSystemMsgToggle;
    public ToggleSetting popUpTradeConfirmToggle;
    public ToggleSetting keyNewsToggle;

    @Override
    public final int getHelpId()
    {
        return 31;
    }

    @Override
    public final int getMenuId()
    {
        return 31;
    }

    @Override
    public final boolean isBackEnabled()
    {
        return true;
    }

    @Override
    public final boolean isHomeEnabled()
    {
        return true;
    }

    @Override
    public final boolean isTitleVisible()
    {
        return true;
    }

    @Override
    public final boolean isLoginRequired()
    {
        return true;
    }

    @Override
    public final boolean isOptionsMenuEnabled()
    {
        return true;
    }

    @Override
    public final boolean isSecureScreen()
    {
        return false;
    }

    @Override
    public final boolean isTradeAllowed()
    {
        return true;
    }
    
    /**
     * This screen handles no messages.
     */
    @Override
    public final void handleMessage(Message msg)
    {
    }

    @Override
    public final void setupViews()
    {
        // Debug mode uses the alternate setup layout; ids looked up below without a null check are
        // used on whichever layout is chosen.
        setContentView(AppConfig.debugMode ? R.layout.v_setup_new : R.layout.v_setup);
        
        View contentFunction = findViewById(R.id.content_function);
        contentFunction.setVisibility(View.GONE);
        
        ViewUpdateConsumer consumer = new ViewUpdateConsumer(10);
        // Each default lot view goes to the consumer only if the chosen layout contains it.
        Optional.ofNullable(findViewById(R.id.viewDefaultLot)).ifPresent(consumer);
        Optional.ofNullable(findViewById(R.id.viewDefaultLot2)).ifPresent(consumer);

        okButton = (Button) findViewById(R.id.btnOK);

        contractButton = (Button) findViewById(R.id.btnContract);
        // The selected quote may be null; then the contract button keeps its layout text and the
        // lot picker is built with Double.MAX_VALUE instead of an effective price.
        Quote q = getSelectedQuote();
        if (q != null) contractButton.setText(q.localizedName(getLocale()));
        
        // Demo mode lists only visible quotes, otherwise all contracts; the contract picker and
        // its confirm listener both depend on this one list.
        contracts = app.demoMode ? app.appState.getVisibleQuotes() : app.appState.getContracts();
        contractPicker = new ContractPicker(getApplicationContext(), findViewById(R.id.rlTop), contracts);

        ToggleButton toggle = (ToggleButton) findViewById(R.id.tbOneClick);
        oneClickToggle = new ToggleSetting(toggle, resources, R.string.tb_on, R.string.tb_off);
        
        toggle = (ToggleButton) findViewById(R.id.tbPopUpSystemMsg);
        popUpSystemMsgToggle = new ToggleSetting(toggle, resources, R.string.tb_on, R.string.tb_off);
        
        toggle = (ToggleButton) findViewById(R.id.tbPopUpTradeConfirmMsg);
        popUpTradeConfirmToggle = new ToggleSetting(toggle, resources, R.string.tb_on, R.string.tb_off);
        
        toggle = (ToggleButton) findViewById(R.id.tbKeyNewsNotification);
        keyNewsToggle = new ToggleSetting(toggle, resources, R.string.tb_on, R.string.tb_off);
        
        languageButton = (Button) findViewById(R.id.btnLanguage);
        if (languageButton != null)
        {
            // Four language labels; the confirmed label is what applyLanguage receives, unchanged.
            ArrayList<String> items = new ArrayList<>();
            items.add("English");
            items.add("\u7e41\u9ad4");
            items.add("\u7b80\u4f53");
            items.add("Japanese");
            
            languagePicker = new ListPicker(getApplicationContext(), findViewById(R.id.rlTop), items);
            
            // The connected language is shown only when app.visible is set and one is known,
            // otherwise the locale default.
            String language = (app.visible && getConnectedLanguage() != null) ? getConnectedLanguage() : LocaleUtils.getDefaultLanguage();
            languageButton.setText(language);
        }
        
        lotButton = (Button) findViewById(R.id.btnLot);
        if (lotButton != null) lotButton.setText(getDefaultLotText());
        
        lotPicker = new LotPicker(getApplicationContext(), findViewById(R.id.rlTop),
                BigDecimal.valueOf(q != null ? q.effectivePrice() : Double.MAX_VALUE));

        startPagePicker = new StartPagePicker(getApplicationContext(), findViewById(R.id.rlTop), DashboardPages.getPages());
        startPageButton = (Button) findViewById(R.id.btnStartPage);

        timeoutButton = (Button) findViewById(R.id.btnTimeout);
        // Timeout labels come from a string array; their positions map to stored durations as
        // traced below.
        CharSequence[] timeout_array = resources.getTextArray(R.array.sp_time_out);
        timeoutPicker = new ListPicker(getApplicationContext(), findViewById(R.id.rlTop), NumberUtils.toList(timeout_array));
        
        refreshTimeButton = (Button) findViewById(R.id.btnRefreshGeneralTime);
        // Refresh time defaults to 5 when never saved and is copied into app.maxRetries as well as
        // shown on the button.
        int g = preferences.getInt(MobileTraderApplication.generalInfoKey, 5);
        app.maxRetries = g;
        refreshTimeButton.setText(String.valueOf(g));
        refreshTimePicker =  new WheelPicker(getApplicationContext(), findViewById(R.id.rlTop));
        
        // Stored timeout is in milliseconds, in steps of 15 minutes; -1 means the last entry
        long t = preferences.getLong("TIMEOUT", -1);
        // A timeout held in app state takes precedence: it is shown in minutes, e.g. 900 seconds
        // as 15mins, and the button is disabled and dimmed so it can't be changed here.
        if (app.appState.timeoutSeconds != -1)
        {
            timeoutButton.setText(String.valueOf(app.appState.timeoutSeconds / 60) + "mins");
            timeoutButton.setEnabled(false);
            timeoutButton.setAlpha(0.5f);
        }
        else if (t == -1)
        {
            timeoutButton.setText(timeout_array[timeout_array.length -1]);
        }
        else
        {
            // Maps milliseconds back to an array position: 1,800,000 ms gives 1,800,000 / 15 /
            // 60000 - 1 = 1, the second label, the inverse of the arithmetic in the timeout
            // confirm listener.
            int index = (int) (t / 15 / 60000 - 1);
            try
            {
                timeoutButton.setText(timeout_array[index]);
            }
            catch (Exception e)
            {
                timeoutButton.setText(timeout_array[timeout_array.length -1]);
            }
        }
        
        // Looks for the page whose pageId equals the stored default; if none matches, the start
        // page button keeps its layout text.
        int pageId = app.getDefaultPage();
        DashboardItem page = null;
        for (DashboardItem p : DashboardPages.getPages()) if (pageId == p.pageId) { page = p; break; }
        if (page != null) startPageButton.setText(resources.getString(page.titleRes));
        
        // Setup passes true as the first argument, while the change listener in bindListeners
        // passes false.
        oneClickToggle.update(true, isOneClickTradeEnabled());
        
        View v1 = findViewById(R.id.vwEnableOneClickTrade1);
        View v2 = findViewById(R.id.vwEnableOneClickTrade2);
        View v3 = findViewById(R.id.vwEnableOneClickTrade3);
        // The three one-click views are hidden whenever this screen is set up.
        v1.setVisibility(View.GONE); v2.setVisibility(View.GONE); v3.setVisibility(View.GONE);
        
        popUpSystemMsgToggle.update(true, preferences.getBoolean("POP_UP_SYSTEM_MSG", true));
        
        popUpTradeConfirmToggle.update(true, isTradeConfirmEnabled());
        
        keyNewsToggle.update(true, preferences.getBoolean("KEY_NEWS_NOTIFICATION", false));

        // The login section is visible only in demo mode.
        int visibility = app.demoMode ? View.VISIBLE : View.GONE; 
        findViewById(R.id.login_function).setVisibility(visibility);
    }
    
    /**
     * Wires the buttons and pickers created in setupViews, so it needs that method to have run;
     * every cancel button only hides its popup, while each confirm button updates the setting's
     * button text and, for most settings, stores the choice.
     */
    @Override
    public final void bindListeners()
    {
        okButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        if (languageButton != null)
        {
            languageButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The picker opens on the label currently shown on the button.
                    languagePicker.setValue(languageButton.getText().toString());
                    languagePicker.show();
                }
            });

            languagePicker.confirmButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    languagePicker.hide();
                    
                    selectedLanguage = languagePicker.getValue();
                    languageButton.setText(selectedLanguage);
                    
                    // After the language is applied, the dashboard is started with requestlogin
                    // false and this activity finishes.
                    applyLanguage(selectedLanguage);

                    Intent intent = new Intent(SettingActivity.this, DashboardActivity.class);
                    intent.putExtra("requestlogin", false);
                    startActivity(intent);
                    finish();
                }
            });

            languagePicker.cancelButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    languagePicker.hide();
                }
            });
        }
        
        refreshTimeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opening the popup resets every wheel to its first item, then sets wheels from
                // the button text.
                refreshTimePicker.popup.show();
                
                final WheelView[] wheels = refreshTimePicker.wheels;
                final String value = refreshTimeButton.getText().toString();
                
                ArrayList<String> items = WheelHelper.numberItems;
                
                // Wheel and digit-range positions start at the rightmost and move left together,
                // one step per digit.
                int wheelPosition = wheels.length-1;
                int itemPosition = WheelHelper.digitRanges.size()-1;
                
                for (WheelView wheel : wheels) wheel.setCurrentItem(0);
                
                int length = value.length();
                
                // Walk the digits from the right, setting one wheel per digit
                for (int i = length; --i >= 0;)
                {
                    char c = value.charAt(i);
                    
                    StringBuilder sb = new StringBuilder();
                    // A digit directly after a decimal point is looked up together with the point,
                    // e.g. ".5"; the point character itself is skipped and uses no wheel.
                    if (i != 0)
                    {
                        if (c == '.') continue;
                        
                        char p = value.charAt(i-1);
                        if (p == '.') sb.append(p);
                    }
                    
                    sb.append(c);
                    
                    if (c == '.') continue;
                    
                    // For the text 15, the first pass looks up "5" in the last digit range and
                    // sets the last wheel, and the second looks up "1" in the range before it and
                    // sets the wheel before that.
                    int item = WheelHelper.digitRanges.get(itemPosition).indexOf(sb.toString());

                    wheels[wheelPosition].setCurrentItem(item);
                    
                    wheelPosition -= 1; itemPosition -= 1;
                }
            }
        });
        
        refreshTimePicker.confirmButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StringBuilder sb = new StringBuilder();
                
                // Item 0 on the first wheel adds nothing, so a one-digit value has no leading
                // zero; when the first wheel is at item 6 the second digit is forced to "0"
                // whatever the second wheel shows.
                int current = refreshTimePicker.wheels[0].getCurrentItem();
                if (current != 0) sb.append(WheelHelper.digitRanges.get(0).get(current));
                sb.append(current == 6 ? "0" : WheelHelper.digitRanges.get(1).get(refreshTimePicker.wheels[1].getCurrentItem()));
                
                String value = sb.toString();
                // Zero is never stored: a chosen 0 becomes 1.
                if ("0".equals(value)) value = "1";
                refreshTimeButton.setText(value);
                refreshTimePicker.popup.hide();
                // The number is saved, copied to app.maxRetries as in setupViews, and then request
                // 57 is started.
                int refreshTime = Integer.parseInt(value);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(MobileTraderApplication.generalInfoKey, refreshTime);
                app.maxRetries = refreshTime;
                editor.commit();
                startRequest(57);
            }
        });

        refreshTimePicker.cancelButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshTimePicker.popup.hide();
            }
        });

        contractButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                contractPicker.setValue(contractButton.getText().toString());
                contractPicker.show();
            }
        });

        contractPicker.confirmButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                contractPicker.hide();
                
                // The selected index, not the displayed name, picks the quote, so the picker must
                // list contracts in the same order as the contracts list.
                String name = contractPicker.getValue();
                int index = contractPicker.getSelectedIndex();
                
                Quote quote = contracts.get(index);
                
                if (quote != null)
                {
                    contractButton.setText(name);
                    // The quote's name, not its localized label, is stored under DEFAULT_CONTRACT,
                    // and app.defaultAccount is refreshed by looking that name up in app state.
                    String contractName = quote.name;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("DEFAULT_CONTRACT", contractName);
                    app.defaultAccount = app.appState.getQuote(contractName);
                    editor.apply();
                }
            }
        });

        contractPicker.cancelButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                contractPicker.hide();
            }
        });
        
        startPageButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String current = startPageButton.getText().toString();
                // The wheel starts on the item whose text matches the button.
                startPagePicker.wheel.setCurrentItem(startPagePicker.items.indexOf(current));
                startPagePicker.popup.show();
            }
        });
        
        startPagePicker.confirmButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startPagePicker.popup.hide();
                
                String selected = startPagePicker.items.get(startPagePicker.wheel.getCurrentItem());
                startPageButton.setText(selected);
                
                Resources resources = SettingActivity.this.resources;

                DashboardItem page = null;
                for (DashboardItem p : DashboardPages.getPages())
                {
                    // The chosen text is compared with both the label and the title of each page,
                    // since setupViews shows the title.
                    if (selected.equals((String) resources.getText(p.labelResId)) || selected.equals((String) resources.getText(p.titleRes)))
                    {
                        page = p;
                        break;
                    }
                }
                
                Context context = app;
                int pageId = page.pageId;
                
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
                editor.putInt("DEFAULT_PAGE", pageId);
                editor.commit();
            }
        });
        
        startPagePicker.cancelButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startPagePicker.popup.hide();
            }
        });
        
        lotButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lotPicker.show();
                String current = lotButton.getText().toString();
                // Button text that is not a number is ignored and the picker keeps its own current
                // value.
                try
                {
                    lotPicker.setValue(new BigDecimal(current));
                }
                catch (Exception e)
                {
                }
            }
        });
        
        lotPicker.confirmButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String selectedLot = lotPicker.getValue();
                
                // Without a selected quote nothing is checked or stored; the picker just closes.
                if (getSelectedQuote() == null)
                {
                    lotPicker.hide();
                    return;
                }
                
                // The flag is set when any contract, not only the selected one, has a positive ask
                // or bid base.
                boolean isBond = false;
                for (Quote q : app.appState.getContracts())
if (q.askBase > 0 || q.bidBase > 0) isBond = true;
                
                // Lot limits are only checked when no contract has a base set
                boolean isValid = isBond;
                if (!isBond)
                {
                    // Evaluates to false only when the lot is below minAmount; e.g. lot 0.05 with
                    // minAmount 0.1 fails, and message 620 is shown with #s replaced by 0.1.
                    isValid = Double.valueOf(selectedLot) < getSelectedQuote().minAmount ? false : true || isValid;
                    
                    if (!isValid)
                    {
                        Toast.makeText(SettingActivity.this, LocalizedStrings.getMessage(resources, "620").replaceFirst("#s", String.valueOf(getSelectedQuote().minAmount)), Toast.LENGTH_LONG).show();
                        return;
                    }
                    
    	            // The lot must be a whole number of steps. For example, lot 2 with step 0.5 is
    	            // accepted and 2.2 is refused.
    	            isValid = NumberUtils.isOnStep(selectedLot, getSelectedQuote().amountStep);
                    
                    if (!isValid)
                    {
                        Toast.makeText(SettingActivity.this, LocalizedStrings.getMessage(resources, "621").replaceFirst("#s", String.valueOf(getSelectedQuote().amountStep)), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                
                // Only a lot that passed the checks, or any lot when the flag above is set,
                // reaches this point.
                lotButton.setText(selectedLot);
                lotPicker.hide();
                
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                JsonParser settingsParser = new JsonParser();
                // The default contract's setting takes the new lot; its other values stay.
                PriceOptions old = app.appState.contractSettings.getOrDefault(getSelectedQuote().name, NumberUtils.defaultContractSettings);
                app.appState.contractSettings.put(getSelectedQuote().name, new PriceOptions(new BigDecimal(selectedLot), old.slippage, old.limitPips, old.stopPips));
                // The settings of every contract, not just the changed one, are then written into
                // a new parser.
                app.appState.contractSettings.forEach(new ContractSettingPutter(settingsParser, 0));
                
                JsonParser defaultsParser;
                try
                {
                    // The stored JSON, "{}" when absent, receives the whole settings object under
                    // a key derived from tradeOrder, or under the empty string when there is no
                    // trade order.
                    defaultsParser = new JsonParser(p.getString("DEFAULT_CONTRACT_SETTING", "{}"));
                    defaultsParser.putObject(settingsParser, (String) Optional.ofNullable(app.appState.tradeOrder).map(new ValueConverter(0)).orElse(""));
                } catch (Exception e)
                {
                    defaultsParser = new JsonParser();
                }
                
                String json = defaultsParser.toString();
                editor.putString("DEFAULT_CONTRACT_SETTING", json);
                editor.apply();
            }
        });
        
        lotPicker.cancelButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lotPicker.hide();
            }
        });
        
        oneClickToggle.toggle.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked)
            {
                // Each change is saved at once under ONE_CLICK_TRADE_ENABLE.
                oneClickToggle.update(false, checked);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("ONE_CLICK_TRADE_ENABLE", checked);
                editor.apply();
            }
        });
        
        // The other three toggles share one listener class, told apart by the indexes 0, 1 and 2.
        popUpSystemMsgToggle.toggle.setOnCheckedChangeListener(new SettingToggleListener(this, 0));
        
        popUpTradeConfirmToggle.toggle.setOnCheckedChangeListener(new SettingToggleListener(this, 1));
        
        keyNewsToggle.toggle.setOnCheckedChangeListener(new SettingToggleListener(this, 2));

        timeoutButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                timeoutPicker.setValue(timeoutButton.getText().toString());
                timeoutPicker.show();
            }
        });

        timeoutPicker.confirmButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                timeoutPicker.hide();
                String value = timeoutPicker.getValue();
                // Positions are one-based here: the second label gives index 2, so 2 × 15 × 60 ×
                // 1000 = 1,800,000 ms, which setupViews maps back to the second label.
                int index = timeoutPicker.indexOf(value) + 1;
                int count = timeoutPicker.items.size();
                
                // The last entry disables the timeout; others are multiples of 15 minutes
                long t = index == count ? -1 : index * 15 * 60 * 1000;
                
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("TIMEOUT", t);
                editor.commit();
                
                timeoutButton.setText(value);
            }
        });

        timeoutPicker.cancelButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                timeoutPicker.hide();
            }
        });
    }

    /**
     * Nothing extra runs on resume; the views are filled only in setupViews.
     */
    @Override
    public final void onResumeExtra()
    {
    }
}

package mini.video.chat;

import android.view.View;

/**
 * Click listener that routes by clickType: 0 to the country header back action, any other value to
 * WebInfoActivity's back action.
 */
public final class BaseClickListener implements View.OnClickListener {
    public final int clickType;
    public final BaseActivity target;

    public BaseClickListener(BaseActivity baseActivity, int clickType) {
        this.clickType = clickType;
        this.target = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickType) {
            case 0:
                // The target must be a CountryListActivity for type 0, or the cast fails.
                CountryListActivity.onCountryHeaderBack((CountryListActivity) this.target, view);
                return;
            default:
                WebInfoActivity.onBackClicked((WebInfoActivity) this.target, view);
                return;
        }
    }
}

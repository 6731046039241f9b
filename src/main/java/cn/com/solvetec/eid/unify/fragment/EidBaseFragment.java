/*
 * Base for the eID screens: a subclass supplies its layout and initData. onCreateView inflates the
 * layout once per view lifetime, binds it with ButterKnife, reads status from the arguments, finds
 * the header and then calls initData. The header helpers do nothing when no header is found.
 * goBack, also wired to the header's left button, finishes the hosting activity.
 */
package cn.com.solvetec.eid.unify.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvetec.froadeid.base.libs.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.com.solvetec.eid.unify.cuswidget.HeaderViewWidget;

/**
 * Base of the eID screens' fragments: inflates getLayoutId(), binds its views (ButterKnife), finds
 * the header (R.id.common_header in the fragment or its activity) and runs initData(). status is
 * the int the fragment was made with (newInstance(cls, status)).
 */
public abstract class EidBaseFragment extends Fragment {
    private static final String KEY_STATUS = "status";
    protected View mRootView;
    protected Context hostContext;
    protected HeaderViewWidget headerView;
    protected int status;
    private Unbinder unbinder;

    public static <T extends EidBaseFragment> T newInstance(Class<T> cls) {
        return newInstance(cls, 0);
    }

    public static <T extends EidBaseFragment> T newInstance(Class<T> cls, int status) {
        try {
            // Reflection needs a public no-argument constructor. If it fails, the error is wrapped
            // in an IllegalArgumentException carrying the class name.
            T fragment = cls.newInstance();
            Bundle args = new Bundle();
            args.putInt(KEY_STATUS, status);
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls.getName(), e);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root is returned again while the view lives. onDestroyView clears it, so the
        // next creation inflates and binds anew and runs initData again.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, mRootView);
            // status is read before initData so that subclasses can branch on it; with no
            // arguments it is 0.
            status = getArguments() == null ? 0 : getArguments().getInt(KEY_STATUS, 0);
            View header = mRootView.findViewById(R.id.common_header);
            // The fragment's own layout is searched first, then the activity's, so a header shared
            // by the host is used when the layout has none.
            if (header == null && getActivity() != null) {
                header = getActivity().findViewById(R.id.common_header);
            }
            if (header instanceof HeaderViewWidget) {
                headerView = (HeaderViewWidget) header;
                headerView.setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
            }
            // Runs last, after the header and status are set, because subclasses call setTitle and
            // read status in it.
            initData();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Unbinding releases the view references ButterKnife set, before the root is dropped
            // below.
            unbinder.unbind();
            unbinder = null;
        }
        mRootView = null;
    }

    protected void setTitle(String title) {
        if (headerView != null) {
            headerView.setTitleText(title);
        }
    }

    protected void setTitleRes(@StringRes int res) {
        setTitle(getString(res));
    }

    /** Header style: 0 plain, 1 with the eID card's colours. */
    protected void setHeaderType(int type) {
        if (headerView != null) {
            headerView.checkStyle(type);
        }
    }

    /** Back from the header or the device: closes the hosting screen. */
    protected void goBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}

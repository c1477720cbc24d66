package io.dochat;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dochat.View.CustomCircles;
import io.dochat.adapter.GuideAdapter;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;
    private GuideAdapter adapter;
    private ArrayList<View> datas;

    private static final String POINT_DEFAULT_COLOR = "#DDE1EA";
    private static final String POINT_SELECTED_COLOR = "#447CFB";
    private static final int POINT_MARGIN = 30;

    private RelativeLayout points;
    private TextView btn;

    CustomCircles selected;
    private int selectPointMarginLeft = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        initDatas();
        initView();
        initPoints();

    }

    private void initPoints() {
        if(datas==null){
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            CustomCircles circle = new CustomCircles(this, Color.parseColor(POINT_DEFAULT_COLOR));
            addPoint(circle,POINT_MARGIN*i);
        }
        selected = new CustomCircles(this, Color.parseColor(POINT_SELECTED_COLOR));
        addPoint(selected,selectPointMarginLeft);

    }


    private void updatePoints(){
        if(selected!=null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selected.getLayoutParams();
            params.leftMargin = selectPointMarginLeft;
            selected.setLayoutParams(params);
        }
    }

    private void addPoint(CustomCircles circle,int leftMargin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20,20);
        params.setMargins(leftMargin, 0, 0, POINT_MARGIN);
        circle.setLayoutParams(params);
        points.addView(circle);
        points.invalidate();
    }

    private void initView() {
        points = findViewById(R.id.points);
        btn = findViewById(R.id.start_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = getSharedPreferences("app_config",MODE_PRIVATE);
                PackageManager pm = getPackageManager();
                int versionCode = -1;
                try {
                    versionCode = pm.getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                preferences.edit().putInt("version",versionCode).commit();
                openPage(MainActivity.class);
            }
        });
        viewPager = findViewById(R.id.guide_viewpager);
        adapter = new GuideAdapter(datas);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset == 0 || position == datas.size() - 1) {
                }else{
                    int marginLeft = (int) ((position + positionOffset)*POINT_MARGIN);
                    int minMarginLeft = (position+1)*POINT_MARGIN - POINT_MARGIN;
                    if(marginLeft<minMarginLeft){
                        marginLeft = minMarginLeft;
                    }
                    selectPointMarginLeft = marginLeft;
                    updatePoints();
                }
            }

            @Override
            public void onPageSelected(int position) {
                btn.setVisibility(position == datas.size() - 1 ? View.VISIBLE : View.GONE);
                points.setVisibility(position == datas.size() - 1 ? View.GONE : View.VISIBLE);
                selectPointMarginLeft =0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initDatas() {
        datas = new ArrayList<>();
        Resources resources = getResources();
        String[] guides = resources.getStringArray(R.array.guides);
        for (String guide : guides) {
            ImageView img = (ImageView) View.inflate(this, R.layout.activity_welcome, null);
            int id = resources.getIdentifier(guide, "mipmap", getPackageName());
            img.setImageResource(id);
            datas.add(img);
        }
    }



}

/*
 * Shows one podcast channel's page: its artwork, its description, a blog button, the people who
 * appear on it and its episode list, all picked by the channel code stored under "view" in the
 * "pre" shared preferences. Each time the screen starts, it hides every person panel. The branch
 * for the current code then sets the header, wires the blog button and calls per-person helpers.
 * Each helper reveals its panel, starts an asynchronous thumbnail download and attaches click
 * handlers that open profile or site URIs. The episode list comes from PodcastDao for the same
 * code. Tapping an episode writes its id, type and a play flag back to the preferences before
 * PodCastDetailActivity opens, so the preferences carry the hand-off between the two screens.
 */
package com.zalbemex.podcast;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbemex.podcast.acync.DownloadTaskPic;
import com.zalbemex.podcast.adapter.PodcastListAdapter;
import com.zalbemex.podcast.db.PodcastDao;
import com.zalbemex.podcast.entity.PodcastEntity;

import java.util.ArrayList;

/**
 * View references are kept in fields so that onStart, setLayout, setIcon and the helpers can share
 * them. All of them are looked up again on every onStart, so none outlives a restart of the
 * screen.
 */
public class PersonalityActivity extends Activity {

    /**
     * Each rLayout field holds one person's container from R.layout.personality. setLayout assigns
     * and hides all of them on every start, and only the helpers called for the current channel
     * make theirs visible again.
     */
    private RelativeLayout rLayoutYasuyasu;

    private RelativeLayout rLayoutDaisuke;

    private RelativeLayout rLayoutYocchi;

    private RelativeLayout rLayoutFumie;

    private RelativeLayout rLayoutNaga;

    private RelativeLayout rLayoutHiro;

    private RelativeLayout rLayoutDera;

    private RelativeLayout rLayoutMadiko;

    private RelativeLayout rLayoutLomilomi;

    private RelativeLayout rLayoutTakuya;

    private RelativeLayout rLayoutKaori;

    private RelativeLayout rLayoutYussu;

    private RelativeLayout rLayoutMitsuru;

    private RelativeLayout rLayoutShin;

    private RelativeLayout rLayoutMa;

    private RelativeLayout rLayoutSu;

    private RelativeLayout rLayoutPikko;

    private RelativeLayout rLayoutMaki;

    private RelativeLayout rLayoutTomoro;

    private RelativeLayout rLayoutSemu;

    private RelativeLayout rLayoutWheelie;

    private RelativeLayout rLayoutKarayuki;

    private RelativeLayout rLayoutChai;

    private RelativeLayout rLayoutYubisashi;

    private RelativeLayout rLayoutOtani;

    /**
     * text, icon and btnBlog are looked up inside setIcon, not in setLayout, so they are only set
     * once setIcon has run.
     */
    private TextView text;

    private Button btnBlog;

    private ImageView icon;

    /**
     * The "pre" preferences are read in onStart for "view" (channel code, default "1") and
     * "title". The item click writes "pid", "view" and "play" to the same file.
     */
    private SharedPreferences prefer;

    /**
     * The item click listener and setIcon both load strings through this field, so it must be
     * assigned before setIcon runs in onStart.
     */
    private Resources res;

    /**
     * A new DAO is created on every onStart; only the list query below uses it.
     */
    private PodcastDao dao;

    private PodcastListAdapter adapter;

    /**
     * This is the episode list returned for the current channel. The adapter is built on this same
     * list.
     */
    private ArrayList<PodcastEntity> listview;

    private ListView list;

    /**
     * Only window setup and inflation happen here. All data binding is left to onStart, so it
     * reruns whenever the screen becomes visible again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.personality);
    }

    /**
     * This runs on the first show and again on each return, for example back from
     * PodCastDetailActivity. So the header, the person panels and the episode list are rebuilt
     * from the current preferences every time, and every thumbnail is downloaded again.
     */
    @Override
    public void onStart() {
        super.onStart();
        prefer = getSharedPreferences("pre", MODE_PRIVATE);
        res = getResources();
        // setLayout must run before setIcon. It assigns the rLayout fields that setIcon and thumb
        // dereference, and it hides every panel so only the current channel's people reappear.
        setLayout();

        // With no stored code, the default "1" is passed. No branch in setIcon matches "1", so the
        // artwork and description keep their layout defaults and the blog button gets no listener.
        setIcon(prefer.getString("view", "1"));
        TextView tvTitle = (TextView) findViewById(R.id.tv_personaily_title_channel);
        // A missing title shows as an empty string, not as an error.
        tvTitle.setText(prefer.getString("title", ""));

        // TABより選んだチャンネルを表示させる
        dao = new PodcastDao(this);
        // This uses the same key and default as setIcon, so the header and the episode list always
        // describe the same channel code.
        listview = dao.getTabiList(prefer.getString("view", "1"), 1);
        adapter = new PodcastListAdapter(this, this, R.layout.podcast_row, listview);
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.requestFocus();
        list.setItemChecked(0, true);
        list.setScrollingCacheEnabled(false);

        // setOnItemClickListener replaces the earlier listener, so repeated onStart calls leave
        // exactly one listener on the list.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 選択された「PodCast」を特定
                PodcastEntity data = (PodcastEntity) list.getItemAtPosition(position);
                // The entity is cast straight from the adapter item. A null entry shows a long
                // toast and stays on this screen instead of opening the detail view.
                if (data == null) {
                    Toast.makeText(getBaseContext(), res.getString(R.string.msg_no_channel), Toast.LENGTH_LONG)
                            .show();
                } else {
                    // 次のActivityのためにPodCastIDをセット
                    SharedPreferences.Editor editor = prefer.edit();
                    editor.putString("pid", data.getPid());
                    // This overwrites the channel code with the tapped entity's type. When the
                    // user comes back, onStart builds the header and list for that type; for
                    // example, tapping an entry whose type is "3" makes this page show channel 3
                    // on return.
                    editor.putString("view", data.getType());
                    editor.putBoolean("play", true);// 再生フラグ true
                    // Activityを呼び出す
                    editor.commit();
                    // The commit above writes synchronously and returns only after storing, so
                    // "pid", "view" and "play" are already saved when PodCastDetailActivity starts
                    // and reads them.
                    Intent intent = new Intent(PersonalityActivity.this, PodCastDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    // 戻るボタン
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Android calls this before every display of the menu. Clearing first keeps the single
        // item from being added again on each call.
        menu.clear();
        // menuの内容を追加
        menu.add(Menu.NONE, 1, 0, R.string.menu_revert).setIcon(android.R.drawable.ic_menu_revert);
        // Returning true lets the menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 1 is the only item added in onPrepareOptionsMenu. finish closes this screen and
        // returns to the activity below it.
        switch (item.getItemId()) {
            case 1: // 戻る
                finish();
                break;
        }
        // This returns true for every item id, so any selection is reported as handled and is not
        // passed on.
        return true;
    }

    /**
     * Each id must exist in R.layout.personality. findViewById returns null for a missing id, and
     * the setVisibility that follows would then throw a NullPointerException.
     */
    private void setLayout() {
        rLayoutYasuyasu = (RelativeLayout) findViewById(R.id.personality_yasuyasu);
        rLayoutYasuyasu.setVisibility(View.GONE);
        rLayoutDaisuke = (RelativeLayout) findViewById(R.id.personality_daisuke);
        rLayoutDaisuke.setVisibility(View.GONE);
        rLayoutYocchi = (RelativeLayout) findViewById(R.id.personality_yochi);
        rLayoutYocchi.setVisibility(View.GONE);
        rLayoutFumie = (RelativeLayout) findViewById(R.id.personality_fumie);
        rLayoutFumie.setVisibility(View.GONE);
        rLayoutNaga = (RelativeLayout) findViewById(R.id.personality_nagasimashin);
        rLayoutNaga.setVisibility(View.GONE);
        rLayoutHiro = (RelativeLayout) findViewById(R.id.personality_hiro);
        rLayoutHiro.setVisibility(View.GONE);
        rLayoutDera = (RelativeLayout) findViewById(R.id.personality_dera);
        rLayoutDera.setVisibility(View.GONE);
        rLayoutMadiko = (RelativeLayout) findViewById(R.id.personality_madiko);
        rLayoutMadiko.setVisibility(View.GONE);
        rLayoutTakuya = (RelativeLayout) findViewById(R.id.personality_takuya);
        rLayoutTakuya.setVisibility(View.GONE);
        rLayoutSemu = (RelativeLayout) findViewById(R.id.personality_semusemu);
        rLayoutSemu.setVisibility(View.GONE);
        rLayoutWheelie = (RelativeLayout) findViewById(R.id.personality_wheelie);
        rLayoutWheelie.setVisibility(View.GONE);
        rLayoutKarayuki = (RelativeLayout) findViewById(R.id.personality_karayuki);
        rLayoutKarayuki.setVisibility(View.GONE);
        // The korea_yubisashi container is hidden here like the person panels. Only channel "8"
        // turns it back on, directly in setIcon.
        rLayoutYubisashi = (RelativeLayout) findViewById(R.id.personality_korea_yubisashi);
        rLayoutYubisashi.setVisibility(View.GONE);
        rLayoutMa = (RelativeLayout) findViewById(R.id.personality_ma);
        rLayoutMa.setVisibility(View.GONE);
        rLayoutSu = (RelativeLayout) findViewById(R.id.personality_su);
        rLayoutSu.setVisibility(View.GONE);
        rLayoutLomilomi = (RelativeLayout) findViewById(R.id.personality_lomilomi);
        rLayoutLomilomi.setVisibility(View.GONE);
        rLayoutMaki = (RelativeLayout) findViewById(R.id.personality_maki);
        rLayoutMaki.setVisibility(View.GONE);
        rLayoutPikko = (RelativeLayout) findViewById(R.id.personality_pikko);
        rLayoutPikko.setVisibility(View.GONE);
        rLayoutMitsuru = (RelativeLayout) findViewById(R.id.personality_mitsuru);
        rLayoutMitsuru.setVisibility(View.GONE);
        rLayoutTomoro = (RelativeLayout) findViewById(R.id.personality_tomoro);
        rLayoutTomoro.setVisibility(View.GONE);
        rLayoutOtani = (RelativeLayout) findViewById(R.id.personality_otani);
        rLayoutOtani.setVisibility(View.GONE);
        rLayoutChai = (RelativeLayout) findViewById(R.id.personality_chai);
        rLayoutChai.setVisibility(View.GONE);
        rLayoutYussu = (RelativeLayout) findViewById(R.id.personality_yussu);
        rLayoutYussu.setVisibility(View.GONE);
        rLayoutShin = (RelativeLayout) findViewById(R.id.personality_shin);
        rLayoutShin.setVisibility(View.GONE);
        rLayoutKaori = (RelativeLayout) findViewById(R.id.personality_kaori);
        rLayoutKaori.setVisibility(View.GONE);
    }

    /**
     * PODCASTON ID毎にアイコンをセット
     */
    private void setIcon(String view) {
        // The code is compared as "literal".equals(view), so a null code matches no branch instead
        // of throwing. An unknown code such as "1" or "4" leaves the header views untouched.
        icon = (ImageView) findViewById(R.id.list_icon);
        text = (TextView) findViewById(R.id.tv_channel_description);
        btnBlog = (Button) findViewById(R.id.btn_blog);

        // 世界一周チャンネルインタビュア
        if ("2".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.chokusoulargeartwork);
            // 説明
            text.setText(res.getString(R.string.desc_sekai_interviwer));
            // ブログ
            link("http://podcast.example/sekaichokusou/", btnBlog);
            // Every branch follows the same pattern: artwork, description string, blog URI on
            // btnBlog, then one helper per person on the channel. A helper may be called from
            // several branches, so editing one changes every channel that lists that person.
            setYasuYasu();
            setFumie();
            setNaga();
        } else if ("3".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.uragloboartwork);
            // 説明
            text.setText(res.getString(R.string.desc_uragawa_news));
            // ブログ
            link("http://podcast.example/uraglobo/", btnBlog);
            setYasuYasu();
            setHiro();
        } else if ("5".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.tabiboxartwork);
            // 説明
            text.setText(res.getString(R.string.desc_box_tabi));
            // ブログ
            link("http://podcast.example/tabibox/", btnBlog);
            setYasuYasu();
            setTakuya();
        } else if ("6".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.madgeartwork);
            // 説明
            text.setText(res.getString(R.string.desc_madiko));
            // ブログ
            link("http://podcast.example/hatachi/", btnBlog);
            setMadiko();
        } else if ("7".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.tabi_move_mylife);
            // 説明
            text.setText(res.getString(R.string.desc_my_life));
            // ブログ
            link("http://podcast.example/movielife/", btnBlog);
            setYasuYasu();
            setDera();
        } else if ("8".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.mattari);
            // 説明
            text.setText(res.getString(R.string.desc_mattari));
            // ブログ
            link("http://podcast.example/matakan/", btnBlog);
            // Only this channel shows the korea_yubisashi container, and it does so directly here.
            // The helper called two lines below also binds the yubisashi layouts and is called by
            // channels "10" and "24", where this container stays hidden from setLayout.
            rLayoutYubisashi.setVisibility(View.VISIBLE); // 韓国指差し
            setYasuYasu();
            setSemu();
        } else if ("9".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.sekai_two);
            // 説明
            text.setText(res.getString(R.string.desc_sekai_two));
            // ブログ
            link("http://podcast.example/sekai1/", btnBlog);
            // A channel with one person calls a single helper; every other panel stays hidden from
            // setLayout.
            setWheelie();
        } else if ("10".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.cho_twi);
            // 説明
            text.setText(res.getString(R.string.desc_cho_twi));
            // ブログ
            link("http://podcast.example/kentei/", btnBlog);
            setKarayuki();
            setSemu();
        } else if ("11".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.kakepon);
            // 説明
            text.setText(res.getString(R.string.desc_kakepon));
            // ブログ
            link("http://podcast.example/kakepon/", btnBlog);
            setKarayuki();
        } else if ("12".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.tabi_cafe);
            // 説明
            text.setText(res.getString(R.string.desc_tabi_cafe));
            // ブログ
            link("http://podcast.example/tabijikan/", btnBlog);
            // The order of helper calls has no effect. Each one touches only its own panel and
            // views, and each thumbnail downloads in its own task.
            setMa();
            setLomiLomi();
            setSu();
        } else if ("13".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.daigakujidai);
            // 説明
            text.setText(res.getString(R.string.desc_daigaku_jidai));
            // ブログ
            link("http://podcast.example/daigakujidai/", btnBlog);
            setMaki();
        } else if ("14".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.tabi_style);
            // 説明
            text.setText(res.getString(R.string.desc_tabi_style));
            // ブログ
            link("http://podcast.example/tabistyle/", btnBlog);
            setPikko();
            setYasuYasu();
        } else if ("15".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.tabi_ask);
            // 説明
            text.setText(res.getString(R.string.desc_tabi_ask));
            // ブログ
            link("http://podcast.example/tabiask/", btnBlog);
            setMitsuru();
        } else if ("16".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.monokan);
            // 説明
            text.setText(res.getString(R.string.desc_monokan));
            // ブログ
            link("http://podcast.example/monokan/", btnBlog);
            setKarayuki();
        } else if ("17".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.sekachira);
            // 説明
            text.setText(res.getString(R.string.desc_sekachira));
            // ブログ
            link("http://podcast.example/sekachira/", btnBlog);
            // Three panels are shown for this channel. The last helper here is also called for
            // channel "13".
            setYasuYasu();
            setOtani();
            setMaki();
        } else if ("18".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.ryokousoudan);
            // 説明
            text.setText(res.getString(R.string.desc_ryokousoudan));
            // ブログ
            link("http://podcast.example/ryokouhoken/", btnBlog);
            setTomoro();
            setYasuYasu();
        } else if ("19".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.australia_quiz);
            // 説明
            text.setText(res.getString(R.string.desc_australia_quiz));
            // ブログ
            link("http://podcast.example/australiaquiz", btnBlog);
            setKarayuki();
        } else if ("20".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.working_holiday);
            // 説明
            text.setText(res.getString(R.string.desc_working_holiday));
            // ブログ
            link("http://podcast.example/workingholiday", btnBlog);
            // Two of these three helpers only start a thumbnail download and bind no link icons.
            setMitsuru();
            setShin();
            setKaori();
        } else if ("21".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.gogakunohito_eng);
            // 説明
            text.setText(res.getString(R.string.desc_gogakunohito_eng));
            // ブログ
            link("http://podcast.example/gogakunohitoeng", btnBlog);
            setYussu();
        } else if ("22".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.sekaiisan);
            // 説明
            text.setText(res.getString(R.string.desc_sekaiisan));
            // ブログ
            link("http://podcast.example/sekaiisan", btnBlog);
            setChai();
            setYussu();
        } else if ("23".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.choco);
            // 説明
            text.setText(res.getString(R.string.desc_choko));
            // ブログ
            link("http://podcast.example/chokotabi", btnBlog);
            setFumie();
            setYasuYasu();
        } else if ("24".equals(view)) {
            // アイコン
            icon.setImageResource(R.drawable.merukan);
            // 説明
            text.setText(res.getString(R.string.desc_merukan));
            // ブログ
            link("http://podcast.example/merukan", btnBlog);
            // This is the last recognised code. Any later value falls out of the chain with the
            // header unchanged and no panels shown.
            setSemu();
            setYasuYasu();
        }
    }

    /**
     * This shows the helper pattern. thumb reveals the panel and starts the picture download, and
     * each link call binds one icon in that panel to a URI. The ImageView casts are needed because
     * findViewById returns View and there is no link(String, View) overload.
     */
    private void setYasuYasu() {
        thumb("https://graph.facebook.com/member_a/picture", rLayoutYasuyasu,
                (ImageView) findViewById(R.id.iv_thumb_yasuyasu),
                (ProgressBar) findViewById(R.id.pbar_personal_yasuyasu));
        // A twitter: scheme URI only opens if an installed app handles it; link passes over the
        // ActivityNotFoundException that startActivity throws when no activity resolves the intent.
        link("twitter://user?screen_name=member_a", (ImageView) findViewById(R.id.tw_yasuyasu));
        link("http://www.facebook.com/member_a", (ImageView) findViewById(R.id.fb_yasuyasu));
        link("http://www.flickr.com/photos/member_a", (ImageView) findViewById(R.id.fc_yasuyasu));
        link("http://podcast.example/tpro/", (ImageView) findViewById(R.id.hp_yasuyasu));
    }

    private void setYocchi() {
        thumb("http://api.twitter.com/1/users/profile_image?screen_name=member_u&size=bigger", rLayoutYocchi,
                (ImageView) findViewById(R.id.iv_thumb_yocchi), (ProgressBar) findViewById(R.id.pbar_personal_yocchi));
        link("twitter://user?screen_name=member_u", (ImageView) findViewById(R.id.tw_yocchi));
    }
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // // 「世界一周チャンネルインタビュア」

    private void setFumie() {
        thumb("https://graph.facebook.com/member_b/picture", rLayoutFumie,
                (ImageView) findViewById(R.id.iv_thumb_fumie), (ProgressBar) findViewById(R.id.pbar_personal_fumie));
        link("twitter://user?screen_name=member_b", (ImageView) findViewById(R.id.tw_fumie));
        link("http://www.facebook.com/member_b", (ImageView) findViewById(R.id.fb_fumie));

    }

    /**
     * This helper sets up a thumbnail only and binds no link icons, so any icons in this panel do
     * nothing when tapped.
     */
    private void setNaga() {
        thumb("http://www.paper-glasses.com/api/twipi/member_c/bigger", rLayoutNaga,
                (ImageView) findViewById(R.id.iv_thumb_nagasimashin),
                (ProgressBar) findViewById(R.id.pbar_personal_nagasimashin));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「ウラゴ」

    private void setHiro() {
        // This panel gets three link icons; the fourth link kind used in other panels is not bound
        // here.
        thumb("https://graph.facebook.com/member_h/picture", rLayoutHiro, (ImageView) findViewById(R.id.iv_thumb_hiro),
                (ProgressBar) findViewById(R.id.pbar_personal_hiro));
        link("twitter://user?screen_name=member_h", (ImageView) findViewById(R.id.tw_hiro));
        link("http://www.facebook.com/member_h", (ImageView) findViewById(R.id.fb_hiro));
        link("http://blog-h.example/", (ImageView) findViewById(R.id.hp_hiro));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「TABI BOX」
    private void setTakuya() {
        thumb("https://graph.facebook.com/member_d/picture", rLayoutTakuya,
                (ImageView) findViewById(R.id.iv_thumb_takuya), (ProgressBar) findViewById(R.id.pbar_personal_takuya));
        link("twitter://user?screen_name=member_d", (ImageView) findViewById(R.id.tw_takuya));
        link("http://www.facebook.com/member_d", (ImageView) findViewById(R.id.fb_takuya));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「成人式」
    private void setMadiko() {
        thumb("http://www.paper-glasses.com/api/twipi/member_f/bigger", rLayoutMadiko,
                (ImageView) findViewById(R.id.iv_thumb_madiko), (ProgressBar) findViewById(R.id.pbar_personal_madiko));
        link("twitter://user?screen_name=member_f", (ImageView) findViewById(R.id.tw_madiko));
        link("http://www.facebook.com/member_f", (ImageView) findViewById(R.id.fb_madiko));
        link("http://blog-f.example/", (ImageView) findViewById(R.id.hp_madiko));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「ムービー&ライフ」
    private void setDera() {
        thumb("http://www.paper-glasses.com/api/twipi/member_g/bigger", rLayoutDera,
                (ImageView) findViewById(R.id.iv_thumb_dera), (ProgressBar) findViewById(R.id.pbar_personal_dera));
        link("twitter://user?screen_name=member_g", (ImageView) findViewById(R.id.tw_dera));
        link("http://blog-g.example/", (ImageView) findViewById(R.id.hp_dera));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「まったり感性インタビュア」

    private void setSemu() {
        thumb("https://pbs.twimg.com/profile_images/0000000000/member_e_bigger.jpeg",
                rLayoutSemu, (ImageView) findViewById(R.id.iv_thumb_semusemu),
                (ProgressBar) findViewById(R.id.pbar_personal_semusemu));
        link("twitter://user?screen_name=member_e", (ImageView) findViewById(R.id.tw_semusemu));
        link("http://blog-e.example/", (ImageView) findViewById(R.id.hp_semu));
        // 勝手に指差し(韓国)
        link("http://www.yubisashi.com/", (RelativeLayout) findViewById(R.id.layout_yubisasi_main));
        // These two targets are RelativeLayouts, so the RelativeLayout overload of link is chosen.
        // They are bound every time this helper runs, whichever of channels "8", "10" or "24"
        // called it.
        link("http://www.youtube.com/embed/8a2lDhyI69s",
                (RelativeLayout) findViewById(R.id.layout_yubisashi_you_tube_main));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「セカイまわろうやBON」
    private void setWheelie() {
        thumb("http://www.paper-glasses.com/api/twipi/member_i/bigger", rLayoutWheelie,
                (ImageView) findViewById(R.id.iv_thumb_wheelie), (ProgressBar) findViewById(R.id.pbar_personal_wheelie));
        link("twitter://user?screen_name=member_i", (ImageView) findViewById(R.id.tw_wheelie));
        link("http://ameblo.jp/member_i/", (ImageView) findViewById(R.id.hp_wheelie));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「ちょっと通歌バトル」
    private void setKarayuki() {
        // Channels "10", "11", "16" and "19" share this helper, so its panel appears on all four.
        thumb("https://graph.facebook.com/member_j/picture", rLayoutKarayuki,
                (ImageView) findViewById(R.id.iv_thumb_karayuki),
                (ProgressBar) findViewById(R.id.pbar_personal_karayuki));
        link("twitter://user?screen_name=member_j", (ImageView) findViewById(R.id.tw_karayuki));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void setChai() {
        thumb("http://www.paper-glasses.com/api/twipi/member_k/bigger", rLayoutChai,
                (ImageView) findViewById(R.id.iv_thumb_chai), (ProgressBar) findViewById(R.id.pbar_personal_chai));
        link("twitter://user?screen_name=member_k", (ImageView) findViewById(R.id.tw_chai));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「語学の人」
    private void setYussu() {
        // Shared by channels "21" and "22".
        thumb("http://www.paper-glasses.com/api/twipi/member_l/bigger", rLayoutYussu,
                (ImageView) findViewById(R.id.iv_thumb_yussu), (ProgressBar) findViewById(R.id.pbar_personal_yussu));
        link("twitter://user?screen_name=member_l", (ImageView) findViewById(R.id.tw_yussu));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「tabi時間」
    private void setMa() {
        // Part of channel "12", together with the two helpers that branch calls after it.
        thumb("http://www.paper-glasses.com/api/twipi/member_m/bigger", rLayoutMa,
                (ImageView) findViewById(R.id.iv_thumb_ma), (ProgressBar) findViewById(R.id.pbar_personal_ma));
        link("twitter://user?screen_name=member_m", (ImageView) findViewById(R.id.tw_ma));
    }

    private void setSu() {
        thumb("http://www.paper-glasses.com/api/twipi/member_n/bigger", rLayoutSu,
                (ImageView) findViewById(R.id.iv_thumb_su), (ProgressBar) findViewById(R.id.pbar_personal_su));
        link("twitter://user?screen_name=member_n", (ImageView) findViewById(R.id.tw_su));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「tabiスタイル」
    private void setPikko() {
        thumb("http://www.paper-glasses.com/api/twipi/member_o/bigger", rLayoutPikko,
                (ImageView) findViewById(R.id.iv_thumb_pikko), (ProgressBar) findViewById(R.id.pbar_personal_pikko));
        link("twitter://user?screen_name=member_o", (ImageView) findViewById(R.id.tw_pikko));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「tabi時間」
    private void setLomiLomi() {
        thumb("https://graph.facebook.com/member_p/picture", rLayoutLomilomi,
                (ImageView) findViewById(R.id.iv_thumb_lomilomi),
                (ProgressBar) findViewById(R.id.pbar_personal_lomilomi));
        link("twitter://user?screen_name=member_p", (ImageView) findViewById(R.id.tw_lomilomi));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「大学時代」
    private void setMaki() {
        // Called by channels "13" and "17"; only one link icon is bound for this panel.
        thumb("https://graph.facebook.com/member_q/picture", rLayoutMaki,
                (ImageView) findViewById(R.id.iv_thumb_maki), (ProgressBar) findViewById(R.id.pbar_personal_maki));
        link("http://www.facebook.com/member_q", (ImageView) findViewById(R.id.fb_maki));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「Tabi Ask」
    private void setMitsuru() {
        thumb("https://graph.facebook.com/member_r/picture", rLayoutMitsuru,
                (ImageView) findViewById(R.id.iv_thumb_mitsuru), (ProgressBar) findViewById(R.id.pbar_personal_mitsuru));
        link("twitter://user?screen_name=member_r", (ImageView) findViewById(R.id.tw_mitsuru));
    }

    private void setShin() {
        // Like the helper below it, this shows a thumbnail from a fixed image address and binds no
        // link icons.
        thumb("http://podcast.example/workingholiday/wp-content/uploads/2013/08/%E3%82%B9%E3%82%AF%E3%83%AA%E3%83%BC%E3%83%B3%E3%82%B7%E3%83%A7%E3%83%83%E3%83%88-2013-07-31-20.57.35.png",
                rLayoutShin, (ImageView) findViewById(R.id.iv_thumb_shin),
                (ProgressBar) findViewById(R.id.pbar_personal_shin));
    }

    private void setKaori() {
        thumb("http://podcast.example/workingholiday/wp-content/uploads/2013/08/%E3%82%B9%E3%82%AF%E3%83%AA%E3%83%BC%E3%83%B3%E3%82%B7%E3%83%A7%E3%83%83%E3%83%88-2013-07-29-21.14.58.png",
                rLayoutKaori, (ImageView) findViewById(R.id.iv_thumb_kaori),
                (ProgressBar) findViewById(R.id.pbar_personal_kaori));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 「セカチラ」
    private void setOtani() {
        // Used only by channel "17"; a single link icon is bound.
        thumb("https://graph.facebook.com/member_s/picture", rLayoutOtani,
                (ImageView) findViewById(R.id.iv_thumb_otani), (ProgressBar) findViewById(R.id.pbar_personal_otani));
        link("http://www.facebook.com/member_s", (ImageView) findViewById(R.id.fb_otani));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void setTomoro() {
        // Used only by channel "18".
        thumb("http://www.paper-glasses.com/api/twipi/member_t/bigger", rLayoutTomoro,
                (ImageView) findViewById(R.id.iv_thumb_tomoro), (ProgressBar) findViewById(R.id.pbar_personal_tomoro));
        link("twitter://user?screen_name=member_t", (ImageView) findViewById(R.id.tw_tomoro));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // オリジナルメソッド 共通部分
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 
     * サムネイル画像取得用
     * 
     * @param image
     * @param layout
     * @param thumb
     * @param pbar
     */
    private void thumb(String image, RelativeLayout layout, ImageView thumb, ProgressBar pbar) {

        // The panel is made visible before the download starts, so the progress bar passed in is
        // on screen while the image loads.
        layout.setVisibility(View.VISIBLE);
        // The ImageView is tagged with the URL it is about to receive. The tag is set before
        // execute, so it is already in place when the task runs.
        thumb.setTag(image);
        // An AsyncTask instance can execute only once, so each call builds a new task. execute
        // must be called on the UI thread, which holds here because thumb is only reached from
        // onStart.
        DownloadTaskPic task = new DownloadTaskPic(thumb, pbar);
        task.execute(image);
    }

    // ///////////////////////////////////////////////////////////////////
    // Imageリンク用
    private void link(final String url, ImageView thumb) {
        // setOnClickListener replaces any earlier listener on the view, so binding again on every
        // onStart does not stack handlers.
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url is final so the anonymous listener can capture it. Uri.parse does not
                // validate the string, so a malformed value only surfaces when the ACTION_VIEW
                // intent is resolved on tap.
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles the scheme (twitter: and the like): nothing opens.
                }

            }
        });
    }

    // ///////////////////////////////////////////////////////////////////
    // Buttonリンク用
    private void link(final String url, Button button) {
        // This starts the same ACTION_VIEW intent as the ImageView overload. Java picks the overload
        // from the static type of the second argument, which is why callers cast the result of
        // findViewById.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);

            }
        });
    }

    // ///////////////////////////////////////////////////////////////////
    // RelativeLayoutリンク用
    private void link(final String url, RelativeLayout thumb) {
        // This is the RelativeLayout overload, used by the two yubisashi layouts. It starts the
        // same ACTION_VIEW intent as the other two overloads.
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }
}

/*
 * Groups stateless static helpers: hex string hashing with MessageDigest, a connectivity test, the
 * installed version name, and a timestamp a given number of days from now. It also holds two
 * lookups that turn a channel number string into a programme title or an artwork resource. The two
 * lookups share the keys "1" to "24" and must be kept in step when a channel is added. They fall
 * back differently: the title falls back to channel 1's name and the icon to R.drawable.icon.
 * printLog has an empty body, so every log call is discarded, though callers still build their
 * message strings.
 */
package com.zalbemex.podcast.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalbemex.podcast.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

/**
 * 自作の比較演算ユーティルクラス
 */
public class Check {
	
	/**
	 * ログ出力用のタグ
	 */
	private static final String TAG = "Check";
	/**
	 * SHA-1アルゴリズム指定用の定数
	 */
	public static final String ALG_SHA1 = "SHA-1";
	/**
	 * SHA-256アルゴリズム指定用の定数
	 */
	public static final String ALG_SHA256 = "SHA-256";
	/**
	 * SHA-384アルゴリズム指定用の定数
	 */
	public static final String ALG_SHA384 = "SHA-384";
	/**
	 * SHA-512アルゴリズム指定用の定数
	 */
	public static final String ALG_SHA512 = "SHA-512";
	/**
	 * MD5アルゴリズム指定用の定数
	 */
	public static final String ALG_MD5 = "MD5";
	/**
	 * コンストラクタ。<p>
	 * ユーティリティクラスであるため、使用しない。
	 */
	private Check(){
		// Throwing here makes even reflective instantiation fail, so the class is used only
		// through its static members.
		throw new AssertionError(); 
	}
	/**
	 * 文字列のハッシュを取得する
	 * @param hashAlgorithm 適用させるアルゴリズム
	 * @param psWord ハッシュ化する文字列
	 * @return ハッシュ文字列
	 */
	public static String getHash(String psWord, String hashAlgorithm) {
		// Null text or a null algorithm name returns null instead of throwing, and so does an
		// algorithm name MessageDigest does not know.
		if( null == psWord || null == hashAlgorithm ) return null;

		MessageDigest md = null;
		
		try {
			md = MessageDigest.getInstance( hashAlgorithm );
		} catch ( NoSuchAlgorithmException e ) {
			return null;
		}

		md.reset();
		// getBytes uses the platform default charset, so the digest of non-ASCII text depends on
		// that setting.
		md.update( psWord.getBytes() );

		byte[] hash = md.digest();

		StringBuffer sb = new StringBuffer();
		for ( int i = 0, n = hash.length; i < n; i++ ) {
			// Each byte becomes exactly two lowercase hex digits, and masking with 0x0f after the
			// shift removes sign extension. So byte 0xA3 (-93) gives "a" then "3", and a SHA-1
			// result is always 40 characters.
			sb.append( Integer.toHexString( ( hash[i] >> 4 ) & 0x0f ) );
			sb.append( Integer.toHexString( hash[i] & 0x0f ) );
		}

		return sb.toString();
	}
	
	/**
	 * ネットワークに接続しているか調べる。
	 * @param context アプリケーションコンテキスト
	 * @return true:接続あり、false:接続無し
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks that an active network exists and is connected, not that the server is
		// reachable.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// With no active network there is no NetworkInfo to ask, so the answer is false.
		if (ni == null){
			return false;
		}else{
			return ni.isConnected();
		}
	}

	/**
	 * 現在のアプリのバージョン名取得
	 * @return バージョン
	 */
	public static String getVersionName(Context context){

		String ver = "";

		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			// If the package lookup fails, the empty string set above is returned.
			ver = packageInfo.versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}
		return ver;
	}

	/**
	 * 評価値の設定
	 * @param time 現在の日付に加算する日数
	 * @return 加算後の日時（ミリ秒）
	 */
	public static Long evaluation(int time){
		// Calendar.getInstance uses the default time zone and locale, which decide where day
		// boundaries fall.
		Calendar calender = Calendar.getInstance();

		// Adding to DAY_OF_MONTH rolls over into the next month and year, and a negative count
		// moves back. For example, 7 gives the same time of day one week from now.
		calender.add(Calendar.DAY_OF_MONTH, time);

		return calender.getTimeInMillis();
	}

	/**
	 * 番組タイトルのセット
	 * @param channel
	 * @return
	 */
	public static String setTitle(String channel){
		String title;
		 // equals is called on the literal, so a null channel falls through to the default instead
		 // of throwing.
		 if("1".equals(channel)){
			 title = "世界一周たびたびニュース";

		}else if("2".equals(channel)){
			 title = "世界直送インタビュー";

		}else if("3".equals(channel)){
			 title = "地球の裏側ニュース";

		}else if("4".equals(channel)){
			 title = "たびたびシネマ";

		}else if("5".equals(channel)){
			 title = "旅する本箱";

		}else if("6".equals(channel)){
			 title = "20才の娘は旅をする";

		}else if("7".equals(channel)){
			 title = "旅と映画のマイライフ";

		}else if("8".equals(channel)){
			 title = "まったり韓国語";

		}else if("9".equals(channel)){
			 title = "ウィーリーバックパッカーラジオ";

		}else if("10".equals(channel)){
			 title = "ちょっとツイット検定";

		}else if("11".equals(channel)){
			 title = "カケポん かけだし";

		}else if("12".equals(channel)){
			 title = "たびたびCaFeの旅時間";

		}else if("13".equals(channel)){
			 title = "つながり。【日本と世界のドタバタ取材記】";

		}else if("14".equals(channel)){
			 title = "旅のスタイル研究所";

		}else if("15".equals(channel)){
			 title = "世界発信！旅人に訊こう";

		}else if("16".equals(channel)){
			 title = "韓行き～物語韓国語～";

		}else if("17".equals(channel)){
			 title = "世界一周！チラ見の世界史";

		}else if("18".equals(channel)){
			 title = "海外旅行保険相談室";

		}else if("19".equals(channel)){
			 title = "オーストラリアクイズ";

		}else if("20".equals(channel)){
			 title = "ワーホリざつだん！～食べて、稼いで、旅をして～";

		}else if("21".equals(channel)){
			 title = "語学の人”～英語を楽しくはじめから～";

		}else if("22".equals(channel)){
			 title = "行け！世界遺産と雑学の旅★";

		}else if("23".equals(channel)){
			 title = "今日もちょこっと旅話";

		}else if("24".equals(channel)){
			 title = "ゼロからスタートめざせ5級合格！";

		}else{
			// Unknown, empty or null channels get channel 1's title.
			title = "世界一周たびたびニュース";
		}

		return title;
	}

	/**
	 * アイコンの取得
	 * @return アイコンのリソースID
	 */
	public static int getIcon(String channel){
		int icon;
		if("1".equals(channel)){
			 icon = R.drawable.tabitabiartwork;

		}else if("2".equals(channel)){
			 icon = R.drawable.chokusoulargeartwork;

		}else if("3".equals(channel)){
			 icon = R.drawable.uragloboartwork;

		}else if("4".equals(channel)){
			 icon = R.drawable.tabicineartwork;

		}else if("5".equals(channel)){
			 icon = R.drawable.tabiboxartwork;

		}else if("6".equals(channel)){
			 icon = R.drawable.madgeartwork;

		}else if("7".equals(channel)){
			 icon = R.drawable.tabi_move_mylife;

		}else if("8".equals(channel)){
			 icon = R.drawable.mattari;

		}else if("9".equals(channel)){
			 icon = R.drawable.sekai_two;

		}else if("10".equals(channel)){
			 icon = R.drawable.cho_twi;

		}else if("11".equals(channel)){
			 icon = R.drawable.kakepon;

		}else if("12".equals(channel)){
			 icon = R.drawable.tabi_cafe;

		}else if("13".equals(channel)){
			 icon = R.drawable.daigakujidai;

		}else if("14".equals(channel)){
			 icon = R.drawable.tabi_style;

		}else if("15".equals(channel)){
			 icon = R.drawable.tabi_ask;

		}else if("16".equals(channel)){
			 icon = R.drawable.monokan;

		}else if("17".equals(channel)){
			 icon = R.drawable.sekachira;

		}else if("18".equals(channel)){
			 icon = R.drawable.ryokousoudan;

		}else if("19".equals(channel)){
			 icon = R.drawable.australia_quiz;

		}else if("20".equals(channel)){
			 icon = R.drawable.working_holiday;

		}else if("21".equals(channel)){
			 icon = R.drawable.gogakunohito_eng;

		}else if("22".equals(channel)){
			 icon = R.drawable.sekaiisan;

		}else if("23".equals(channel)){
			 icon = R.drawable.choco;

		}else if("24".equals(channel)){
			 icon = R.drawable.merukan;

		}else{
			// Unlike setTitle, unmatched channels get the generic app icon rather than channel 1's
			// artwork.
			icon = R.drawable.icon;
		}

		return icon;
	}
	
	/**
	 * ログ出力用。現在は何も出力しない。
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void printLog(String tag, String msg){
	}
	
}

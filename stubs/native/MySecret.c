/*
 * Stand-in for libMySecret, the game core (the story engine is not rebuilt here).
 *
 * It implements every native method of com.melritor.wipi.Clet and keeps the core's state in C:
 * the screen buffer, the screen mode, the items bought and equipped, the CGs opened, an in-game
 * calendar, the cursor, the login state and the gift and invite counts. It shows a title made of
 * labelled buttons, one for each core-side job; a tap on a button switches the mode, and each frame
 * GameLoop clears the 800x480 RGB565 buffer and calls the Clet draw method of that mode. A tap on
 * the close spot (706,9,86,86, or the gallery's 22,288,83,64) returns to the title. The option
 * (items, CGs, calendar) is written through Clet.SaveData("secret.cfg") and read back at start.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <string.h>

#define W 800
#define H 480

static JNIEnv *E;
static jobject T;
#define ENTER(env, thiz) (E = (env), T = (thiz))

enum {
	M_TITLE, M_SHOP, M_EQUIP, M_GALLERY, M_GMENU, M_IMENU, M_MELODY, M_REWIND, M_DAY, M_SKIP,
	M_INFO, M_HOWTO, M_COMPANY, M_TEXT, M_IMAGE, M_SOUND,
	A_MSG = 100, A_SAVE, A_LOAD, A_CHECKGIFT, A_GETGIFT, A_EPISODE, A_GOOGLE, A_ACHIEVE, A_FACEBOOK,
	A_REVIEW, A_NOTICE, A_NEWS, A_ADS, A_PLUS, A_EXIT
};

static const struct { const char *label; int action; } BUTTONS[] = {
	{"SHOP", M_SHOP}, {"EQUIP", M_EQUIP}, {"GALLERY", M_GALLERY}, {"G-MENU", M_GMENU},
	{"I-MENU", M_IMENU}, {"MELODY", M_MELODY}, {"REWIND", M_REWIND},
	{"NEXT DAY", M_DAY}, {"SKIP", M_SKIP}, {"INFO", M_INFO}, {"HOW TO", M_HOWTO},
	{"COMPANY", M_COMPANY}, {"TEXT", M_TEXT}, {"IMAGE", M_IMAGE},
	{"SOUND", M_SOUND}, {"MESSAGE", A_MSG}, {"SAVE", A_SAVE}, {"LOAD", A_LOAD},
	{"CHECK GIFT", A_CHECKGIFT}, {"GET GIFT", A_GETGIFT}, {"EPISODE", A_EPISODE},
	{"GOOGLE", A_GOOGLE}, {"ACHIEVE", A_ACHIEVE}, {"FACEBOOK", A_FACEBOOK}, {"REVIEW", A_REVIEW},
	{"NOTICE", A_NOTICE}, {"NEWS", A_NEWS}, {"ADS", A_ADS},
	{"PLUS", A_PLUS}, {"EXIT", A_EXIT},
};
#define NBUTTONS ((int) (sizeof(BUTTONS) / sizeof(BUTTONS[0])))
#define BTN_X(i) (8 + ((i) % 7) * 113)
#define BTN_Y(i) (96 + ((i) / 7) * 62)
#define BTN_W 105
#define BTN_H 52

static const struct { const char *label; int x, y, w, h; } SOUND_BUTTONS[] = {
	{"SE", 40, 200, 80, 50}, {"LOOP SE", 130, 200, 80, 50}, {"STOP SE", 220, 200, 80, 50},
	{"MUSIC", 310, 200, 80, 50}, {"PAUSE", 400, 200, 80, 50}, {"RESUME", 490, 200, 80, 50},
	{"STOP", 580, 200, 80, 50}, {"VIBRATE", 40, 280, 80, 50},
};
#define NSOUND ((int) (sizeof(SOUND_BUTTONS) / sizeof(SOUND_BUTTONS[0])))

static const char *REWIND_TEXT[] = {
	"오늘도 그녀는 창가에 앉아 있었다. 햇살이 머리카락에 닿을 때마다 나는 시간이 멈추기를 바랐고, 그 바람은 이루어지지 않았다. 그래서 나는 다시 그날로 돌아가기로 했다.",
	"짧은 한 줄.",
	"The rewind shows the story again one line at a time: left and right move through the lines, and past either end the core turns to the previous or the next text.",
};
#define NREWIND 3

static jshortArray g_buf;
static int g_mode = M_TITLE, g_frame, g_pressed = -1;
static int g_buy[16], g_equip[16], g_cg[36];
static int g_year = 2013, g_month = 3, g_day = 2, g_wday = 0;
static int g_cursor, g_login, g_gift_day, g_gift_count, g_invite, g_zen;
static int g_msg, g_rewind, g_ad, g_news, g_achieve, g_exec;
static char g_status[160] = "";

/* ---- calls into Clet ---- */
static jmethodID mid(const char *name, const char *sig) {
	jclass c = (*E)->GetObjectClass(E, T);
	jmethodID m = (*E)->GetMethodID(E, c, name, sig);
	(*E)->DeleteLocalRef(E, c);
	return m;
}
static void check(void) {
	if ((*E)->ExceptionCheck(E)) {
		(*E)->ExceptionDescribe(E);
		(*E)->ExceptionClear(E);
	}
}
#define CALLV(n, s, ...) do { jmethodID m_ = mid(n, s); if (m_) (*E)->CallVoidMethod(E, T, m_, ##__VA_ARGS__); check(); } while (0)
static int calli(const char *n, const char *s, jobject arg) {
	jmethodID m = mid(n, s);
	int r = m ? (arg ? (*E)->CallIntMethod(E, T, m, arg) : (*E)->CallIntMethod(E, T, m)) : 0;
	check();
	return r;
}
static jbyteArray callb(const char *n, const char *s, jobject arg) {
	jmethodID m = mid(n, s);
	jobject r = m ? (arg ? (*E)->CallObjectMethod(E, T, m, arg) : (*E)->CallObjectMethod(E, T, m)) : NULL;
	check();
	return (jbyteArray) r;
}
static jbyteArray bytes(const char *s, int len) {
	jbyteArray a = (*E)->NewByteArray(E, len);
	(*E)->SetByteArrayRegion(E, a, 0, len, (const jbyte *) s);
	return a;
}
static jstring str(const char *s) { return (*E)->NewStringUTF(E, s); }

/* DrawString, DrawStringA, DrawLongString(msg, x, y, size, align, colour, alpha, charset 0) */
static void text_with(const char *method, int x, int y, int size, int align, int col, const char *s) {
	jbyteArray a = bytes(s, (int) strlen(s));
	CALLV(method, "([BIIIIIII)V", a, x, y, size, align, col, 255, 0);
	(*E)->DeleteLocalRef(E, a);
}
static void text(int x, int y, int size, int align, int col, const char *s) {
	text_with("DrawString", x, y, size, align, col, s);
}
/* PlaySound or PlayMusic(name, factor, repeat) */
static void play(const char *method, const char *name, int factor, int repeat) {
	jstring n = str(name);
	CALLV(method, "(Ljava/lang/String;II)V", n, factor, repeat);
	(*E)->DeleteLocalRef(E, n);
}
#define sound(name, factor, repeat) play("PlaySound", name, factor, repeat)
#define music(name, factor, repeat) play("PlayMusic", name, factor, repeat)
static void save_file(const char *name, const char *data, int len, int story) {
	jstring n = str(name);
	jbyteArray a = bytes(data, len);
	CALLV("SaveData", "(Ljava/lang/String;[BI)V", n, a, story);
	(*E)->DeleteLocalRef(E, a);
	(*E)->DeleteLocalRef(E, n);
}

/* ---- the screen buffer ---- */
static int rgb565(int rgb) {
	return (((rgb >> 19) & 0x1F) << 11) | (((rgb >> 10) & 0x3F) << 5) | ((rgb >> 3) & 0x1F);
}
static void fill(int x, int y, int w, int h, int rgb) {
	if (!g_buf) return;
	int x0 = x < 0 ? 0 : x, y0 = y < 0 ? 0 : y, x1 = x + w > W ? W : x + w, y1 = y + h > H ? H : y + h;
	jshort c = (jshort) rgb565(rgb);
	jshort *p = (*E)->GetPrimitiveArrayCritical(E, g_buf, NULL);
	for (int j = y0; j < y1; j++)
		for (int i = x0; i < x1; i++)
			p[j * W + i] = c;
	(*E)->ReleasePrimitiveArrayCritical(E, g_buf, p, 0);
}
/* RGBA bytes, as GetImageBuffer gives them, drawn where alpha is at least half */
static void blit(jbyteArray rgba, int off, int w, int h, int x, int y) {
	if (!rgba || !g_buf) return;
	jbyte *s = (*E)->GetByteArrayElements(E, rgba, NULL);
	jshort *p = (*E)->GetPrimitiveArrayCritical(E, g_buf, NULL);
	for (int j = 0; j < h; j++)
		for (int i = 0; i < w; i++) {
			unsigned char *q = (unsigned char *) s + off + (j * w + i) * 4;
			if (q[3] >= 128 && x + i >= 0 && x + i < W && y + j >= 0 && y + j < H)
				p[(y + j) * W + x + i] = (jshort) rgb565((q[0] << 16) | (q[1] << 8) | q[2]);
		}
	(*E)->ReleasePrimitiveArrayCritical(E, g_buf, p, 0);
	(*E)->ReleaseByteArrayElements(E, rgba, s, JNI_ABORT);
}
static void button(int x, int y, int w, int h, int rgb, const char *label) {
	fill(x, y, w, h, rgb);
	text(x + w / 2, y + h / 2 - 11, 18, 1, 0xFFFFFF, label);
}
static void close_spot(void) {
	if (g_mode == M_GALLERY || g_mode == M_GMENU)
		button(22, 288, 83, 64, 0xCC3333, "BACK");
	else if (g_mode != M_SHOP && g_mode != M_EQUIP)
		button(706, 9, 86, 86, 0xCC3333, "X");
}
static int in(int x, int y, int rx, int ry, int rw, int rh) {
	return x >= rx && x < rx + rw && y >= ry && y < ry + rh;
}

/* ---- the option file secret.cfg: "MS", 16 bought, 16 equipped, 36 CGs, the calendar ---- */
#define CFG_SIZE (2 + 16 + 16 + 36 + 4)
static void save_option(void) {
	char b[CFG_SIZE];
	b[0] = 'M'; b[1] = 'S';
	for (int i = 0; i < 16; i++) { b[2 + i] = (char) g_buy[i]; b[18 + i] = (char) g_equip[i]; }
	for (int i = 0; i < 36; i++) b[34 + i] = (char) g_cg[i];
	b[70] = (char) (g_year - 2000); b[71] = (char) g_month; b[72] = (char) g_day; b[73] = (char) g_wday;
	save_file("secret.cfg", b, CFG_SIZE, 0);
}
static void load_option(void) {
	jstring n = str("secret.cfg");
	jbyteArray a = callb("LoadData", "(Ljava/lang/String;)[B", n);
	(*E)->DeleteLocalRef(E, n);
	if (!a || (*E)->GetArrayLength(E, a) < CFG_SIZE) return;
	jbyte b[CFG_SIZE];
	(*E)->GetByteArrayRegion(E, a, 0, CFG_SIZE, b);
	if (b[0] != 'M' || b[1] != 'S') return;
	for (int i = 0; i < 16; i++) { g_buy[i] = b[2 + i]; g_equip[i] = b[18 + i]; }
	for (int i = 0; i < 36; i++) g_cg[i] = b[34 + i];
	g_year = 2000 + b[70]; g_month = b[71]; g_day = b[72]; g_wday = b[73];
}

/* ---- the in-game calendar ---- */
static int days_in(int y, int m) {
	static const int d[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	return m == 2 && ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) ? 29 : d[m - 1];
}
static void next_date(int *y, int *m, int *d, int *w) {
	*y = g_year; *m = g_month; *d = g_day + 1; *w = (g_wday + 1) % 7;
	if (*d > days_in(*y, *m)) { *d = 1; if (++*m > 12) { *m = 1; ++*y; } }
}

static void go(int mode) {
	g_mode = mode;
	g_frame = 0;
	g_pressed = -1;
}
static void go_title(void) {
	if (g_mode == M_IMAGE) CALLV("ReleaseImgPool", "()V");
	CALLV("initBuymode", "()V");
	go(M_TITLE);
}

/* ---- the title ---- */
static void draw_title(void) {
	char s[160];
	fill(0, 0, W, 88, 0x2C2C54);
	text_with("DrawStringA", 16, 12, 30, 0, 0xFFFFFF, "#FF7F9F#MY SECRET #9FD7FF#LOVE");
	snprintf(s, sizeof s, "%02d:%02d", calli("GetHour", "()I", NULL), calli("GetMin", "()I", NULL));
	text(784, 10, 24, 2, 0xFFFFFF, s);
	jbyteArray v = callb("getVersion", "()[B", NULL);
	char ver[32] = "";
	if (v) {
		int n = (*E)->GetArrayLength(E, v);
		if (n > 31) n = 31;
		(*E)->GetByteArrayRegion(E, v, 0, n, (jbyte *) ver);
		ver[n] = 0;
	}
	snprintf(s, sizeof s, "ZEN %d   ver %s   day %04d-%02d-%02d", calli("GetZen", "()I", NULL), ver, g_year, g_month, g_day);
	text(16, 54, 20, 0, 0xFFFFFF, s);
	int bought = 0, open = 0;
	for (int i = 0; i < 13; i++) bought += g_buy[i];
	for (int i = 0; i < 36; i++) open += g_cg[i] > 0;
	snprintf(s, sizeof s, "login %d  gift %d/%d  invite %d  items %d  CG %d", g_login, g_gift_day, g_gift_count, g_invite, bought, open);
	text(784, 54, 20, 2, 0xFFFFFF, s);
	for (int i = 0; i < NBUTTONS; i++)
		button(BTN_X(i), BTN_Y(i), BTN_W, BTN_H, i == g_pressed ? 0xCC3333 : (BUTTONS[i].action < 100 ? 0x3366CC : 0x1E8449), BUTTONS[i].label);
	text(16, 412, 20, 0, 0x000000, "카카오회원번호: ");
	text(16, 444, 20, 0, 0x333333, g_status);
}

static void title_action(int a) {
	jstring n;
	switch (a) {
	case A_MSG:
		CALLV("msgBox", "(I)V", g_msg + 1);
		snprintf(g_status, sizeof g_status, "msgBox(%d)", g_msg + 1);
		g_msg = (g_msg + 1) % 5;
		break;
	case A_SAVE: {
		char d[64];
		int len = snprintf(d, sizeof d, "SLOT3 %04d-%02d-%02d", g_year, g_month, g_day);
		save_file("secret2.sav", d, len, 1);
		snprintf(g_status, sizeof g_status, "saved secret2.sav (slot 3)");
		break;
	}
	case A_LOAD: {
		n = str("secret2.sav");
		int size = calli("GetFileSize", "(Ljava/lang/String;)I", n);
		jbyteArray d = callb("LoadData", "(Ljava/lang/String;)[B", n);
		(*E)->DeleteLocalRef(E, n);
		if (!d) {
			CALLV("msgBox", "(I)V", 5);
			snprintf(g_status, sizeof g_status, "no save file");
		} else {
			char c[64] = "";
			int len = (*E)->GetArrayLength(E, d);
			(*E)->GetByteArrayRegion(E, d, 0, len < 63 ? len : 63, (jbyte *) c);
			snprintf(g_status, sizeof g_status, "loaded %d bytes: %s", size, c);
		}
		break;
	}
	case A_CHECKGIFT: CALLV("ReqCheckGift", "()V"); break;
	case A_GETGIFT: CALLV("ReqGetGift", "()V"); break;
	case A_EPISODE: CALLV("BuyEpisode", "()V"); break;
	case A_GOOGLE:
		if (calli("isGoogleLogin", "()I", NULL) == 0) CALLV("GoogleLogin", "()V");
		snprintf(g_status, sizeof g_status, "google login %d", calli("isGoogleLogin", "()I", NULL));
		break;
	case A_ACHIEVE:
		CALLV("unlockAchievement", "(I)V", ++g_achieve);
		CALLV("showAchievement", "()V");
		break;
	case A_FACEBOOK: CALLV("ShowFacebook", "()V"); break;
	case A_REVIEW: CALLV("CheckReview", "(I)V", g_exec); break;
	case A_NOTICE: CALLV("Notice", "()V"); break;
	case A_NEWS:
		g_news = !g_news;
		CALLV("szViewNotice", "(I)V", g_news);
		CALLV("szViewAD", "(I)V", g_news);
		snprintf(g_status, sizeof g_status, "news %s", g_news ? "on" : "off");
		break;
	case A_ADS: {
		static const char *ADS[] = {"showTnkAd", "showIgawAd", "showVungleAd"};
		CALLV(ADS[g_ad], "()V");
		snprintf(g_status, sizeof g_status, "%s", ADS[g_ad]);
		g_ad = (g_ad + 1) % 3;
		break;
	}
	case A_PLUS: CALLV("BuyPlus", "()V"); break;
	case A_EXIT: CALLV("ExitGame", "()V"); break;
	}
}

/* ---- screens drawn by the core itself ---- */
static void draw_text_screen(void) {
	text_with("DrawStringA", 60, 110, 30, 0, 0x000000, "#C0392B#RED #1E8449#GREEN #2E86C1#BLUE");
	text(60, 160, 24, 0, 0x000000, "카카오회원번호: ");
	fill(58, 208, 304, 44, 0x999999);
	fill(60, 210, 300, 40, 0xFFFFFF);
	CALLV("DrawStringClipStart", "(IIII)V", 60, 210, 360, 250);
	text(64, 212, 24, 0, 0x000000, "CLIPPED TEXT RUNS PAST THE EDGE OF ITS BOX");
	CALLV("DrawStringClipEnd", "()V");
	static const char *NAMES[] = {"none", "flip LR", "flip UD", "flip both"};
	for (int r = 0; r < 4; r++) {
		jstring n = str("ok.png");
		CALLV("DrawAlpha", "(Ljava/lang/String;IIII)V", n, 60 + r * 120, 300, r, 255);
		(*E)->DeleteLocalRef(E, n);
		text(60 + r * 120, 350, 16, 0, 0x000000, NAMES[r]);
	}
	jstring n = str("ItemShop/ItemShop_Pakage.png");
	CALLV("DrawAlpha", "(Ljava/lang/String;IIII)V", n, 520, 120, 0, 255);
	CALLV("DrawAlpha", "(Ljava/lang/String;IIII)V", n, 520, 260, 0, 300);
	(*E)->DeleteLocalRef(E, n);
	text(660, 300, 16, 0, 0x000000, "grey (300)");
}

static void draw_image_screen(void) {
	char s[128];
	jstring n = str("ok.png");
	jbyteArray a = callb("GetImageBuffer", "(Ljava/lang/String;)[B", n);
	int w = calli("GetBmpWidth", "(Ljava/lang/String;)I", n), h = calli("GetBmpHeight", "(Ljava/lang/String;)I", n);
	(*E)->DeleteLocalRef(E, n);
	blit(a, 0, w, h, 60, 120);
	snprintf(s, sizeof s, "GetImageBuffer ok.png %dx%d", w, h);
	text(180, 130, 20, 0, 0x000000, s);

	n = str("imgtable.bin");
	int count = calli("LoadRes", "(Ljava/lang/String;)I", n);
	int size = calli("GetResourceSize", "(Ljava/lang/String;)I", n);
	jbyteArray res = callb("GetResource", "(Ljava/lang/String;)[B", n);
	(*E)->DeleteLocalRef(E, n);
	snprintf(s, sizeof s, "LoadRes imgtable.bin: %d images, %d bytes", count, size);
	text(60, 200, 20, 0, 0x000000, s);
	for (int id = 1; id <= count; id++) {
		snprintf(s, sizeof s, "imgtable.bin%d", id);
		n = str(s);
		jbyteArray b = callb("GetImageBuffer", "(Ljava/lang/String;)[B", n);
		(*E)->DeleteLocalRef(E, n);
		if (!b) continue;
		int side = (int) sqrt((*E)->GetArrayLength(E, b) / 4);
		blit(b, 0, side, side, 60 + (id - 1) * 80, 240);
	}
	/* the first table entry decoded again through GrpCreateImage: 8-byte size header, then RGBA */
	if (res && (*E)->GetArrayLength(E, res) > 10) {
		unsigned char e[8];
		(*E)->GetByteArrayRegion(E, res, 2, 8, (jbyte *) e);
		int off = e[2] | (e[3] << 8) | (e[4] << 16) | (e[5] << 24), len = e[6] | (e[7] << 8);
		jbyteArray png = (*E)->NewByteArray(E, len);
		jbyte *all = (*E)->GetByteArrayElements(E, res, NULL);
		(*E)->SetByteArrayRegion(E, png, 0, len, all + off);
		(*E)->ReleaseByteArrayElements(E, res, all, JNI_ABORT);
		jbyteArray img = callb("GrpCreateImage", "([B)[B", png);
		if (img) {
			unsigned char hd[8];
			(*E)->GetByteArrayRegion(E, img, 0, 8, (jbyte *) hd);
			int iw = hd[0] | (hd[1] << 8), ih = hd[4] | (hd[5] << 8);
			blit(img, 8, iw, ih, 300, 240);
			snprintf(s, sizeof s, "GrpCreateImage %dx%d", iw, ih);
			text(300, 320, 20, 0, 0x000000, s);
		}
	}
}

static void draw_sound_screen(void) {
	text(60, 120, 24, 0, 0x000000, "SOUND");
	for (int i = 0; i < NSOUND; i++)
		button(SOUND_BUTTONS[i].x, SOUND_BUTTONS[i].y, SOUND_BUTTONS[i].w, SOUND_BUTTONS[i].h, i == g_pressed ? 0xCC3333 : 0x3366CC, SOUND_BUTTONS[i].label);
	text(60, 360, 20, 0, 0x333333, g_status);
}

static void sound_action(int i) {
	switch (i) {
	case 0: sound("s2", 5, 0); break;
	case 1: sound("s3", 5, 1); break;
	case 2: CALLV("StopSound", "()V"); break;
	case 3: music("s4", 5, 1); break;
	case 4: CALLV("PauseMusic", "()V"); break;
	case 5: CALLV("PlayMusic", "(I)V", 5); break;
	case 6: CALLV("StopMusic", "()V"); break;
	case 7: CALLV("Vibrate", "(I)V", 200); break;
	}
	snprintf(g_status, sizeof g_status, "sound: %s", SOUND_BUTTONS[i].label);
}

static void draw_scroller(int n, int x0, int y, int w, int h, const char *prefix, int step) {
	char s[16];
	for (int i = 0; i < n; i++) {
		int x = x0 + i * step + g_cursor;
		int centre = x <= 350 && 350 < x + step;
		snprintf(s, sizeof s, "%s%d", prefix, i + 1);
		button(x, y, w, h, centre ? 0xCC3333 : 0x3366CC, s);
	}
}

/* ---- natives ---- */
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_StartClet(JNIEnv *env, jobject thiz, jshortArray buf, jint w, jint h, jint exec, jint review) {
	ENTER(env, thiz);
	if (g_buf) (*E)->DeleteGlobalRef(E, g_buf);
	g_buf = (*E)->NewGlobalRef(E, buf);
	g_exec = exec;
	/* a new start: nothing bought, only CG01 open, the first day; then the saved option */
	memset(g_buy, 0, sizeof g_buy);
	memset(g_equip, 0, sizeof g_equip);
	for (int i = 1; i < 36; i++) g_cg[i] = -1;
	g_cg[0] = 1;
	g_year = 2013; g_month = 3; g_day = 2; g_wday = 0;
	g_login = g_gift_day = g_gift_count = g_invite = g_rewind = g_msg = g_news = 0;
	load_option();
	go(M_TITLE);
	music("s1", 5, 1);
	snprintf(g_status, sizeof g_status, "start %d", exec);
}

JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_PauseClet(JNIEnv *env, jobject thiz) { ENTER(env, thiz); CALLV("PauseMusic", "()V"); }
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_ResumeClet(JNIEnv *env, jobject thiz) { ENTER(env, thiz); CALLV("PlayMusic", "(I)V", 5); }
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_setCursorX(JNIEnv *env, jobject thiz, jint x) { g_cursor = x; }
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_goTitle(JNIEnv *env, jobject thiz) { ENTER(env, thiz); go_title(); }
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_saveOption(JNIEnv *env, jobject thiz) { ENTER(env, thiz); save_option(); }
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_setSaveOption(JNIEnv *env, jobject thiz) { ENTER(env, thiz); save_option(); }
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_saveDone(JNIEnv *env, jobject thiz) { snprintf(g_status, sizeof g_status, "saved"); }
JNIEXPORT jint JNICALL Java_com_melritor_wipi_Clet_getItemBuy(JNIEnv *env, jobject thiz, jint id) { return id >= 0 && id < 16 ? g_buy[id] : 0; }
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_setItemBuy(JNIEnv *env, jobject thiz, jint id) {
	if (id < 0 || id >= 16) return;
	g_buy[id] = 1;
	if (id == 0) g_buy[1] = g_buy[2] = 1; /* the premium set holds both angel items */
}
JNIEXPORT jint JNICALL Java_com_melritor_wipi_Clet_getItemSlotState(JNIEnv *env, jobject thiz) {
	int n = 0;
	for (int i = 0; i < 13; i++) n += g_buy[i];
	return n > 0 ? n : 1;
}
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_GetCashItem(JNIEnv *env, jobject thiz, jint zen) { g_zen = zen; }
JNIEXPORT jint JNICALL Java_com_melritor_wipi_Clet_getGMenuState(JNIEnv *env, jobject thiz) {
	int open = 0;
	for (int i = 1; i < 36; i++) open |= g_cg[i] > 0;
	return 1 + open + (g_login == 2 ? 2 : 0);
}
static void rewind_to(int d) {
	g_rewind = (g_rewind + NREWIND + d) % NREWIND;
	snprintf(g_status, sizeof g_status, "rewind text %d", g_rewind + 1);
}
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_handleRewindLeft(JNIEnv *env, jobject thiz) { rewind_to(-1); }
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_handleRewindRight(JNIEnv *env, jobject thiz) { rewind_to(1); }
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_handleRewindClear(JNIEnv *env, jobject thiz) { go(M_TITLE); }
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_handleGallery(JNIEnv *env, jobject thiz, jint nid, jint bis) { g_cursor = -400 * nid; }
JNIEXPORT jint JNICALL Java_com_melritor_wipi_Clet_getItemEquip(JNIEnv *env, jobject thiz, jint id) { return id >= 0 && id < 16 ? g_equip[id] : 0; }
JNIEXPORT jint JNICALL Java_com_melritor_wipi_Clet_equipItem(JNIEnv *env, jobject thiz, jint id) {
	ENTER(env, thiz);
	if (id < 0 || id >= 16 || !g_buy[id]) return 0;
	g_equip[id] = !g_equip[id];
	save_option();
	return g_equip[id];
}
JNIEXPORT jint JNICALL Java_com_melritor_wipi_Clet_getCgOpen(JNIEnv *env, jobject thiz, jint id) { return id >= 0 && id < 36 ? g_cg[id] : -1; }
JNIEXPORT jint JNICALL Java_com_melritor_wipi_Clet_getNextYear(JNIEnv *env, jobject thiz) { int y, m, d, w; next_date(&y, &m, &d, &w); return y; }
JNIEXPORT jint JNICALL Java_com_melritor_wipi_Clet_getNextMonth(JNIEnv *env, jobject thiz) { int y, m, d, w; next_date(&y, &m, &d, &w); return m; }
JNIEXPORT jint JNICALL Java_com_melritor_wipi_Clet_getNextDay(JNIEnv *env, jobject thiz) { int y, m, d, w; next_date(&y, &m, &d, &w); return d; }
JNIEXPORT jint JNICALL Java_com_melritor_wipi_Clet_getNextWeekday(JNIEnv *env, jobject thiz) { int y, m, d, w; next_date(&y, &m, &d, &w); return w; }
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_setInviteCount(JNIEnv *env, jobject thiz, jint count) { g_invite = count; }
JNIEXPORT jint JNICALL Java_com_melritor_wipi_Clet_SetKakaoLoginState(JNIEnv *env, jobject thiz, jint state) {
	ENTER(env, thiz);
	g_login = state;
	if (state == 2) load_option(); /* the server's option was just restored into secret.cfg */
	return state;
}
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_setGiftCount(JNIEnv *env, jobject thiz, jint day, jint count) { g_gift_day = day; g_gift_count = count; }
JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_recvGift(JNIEnv *env, jobject thiz, jint item, jint count) {
	ENTER(env, thiz);
	snprintf(g_status, sizeof g_status, "gift received: item %d x%d", item, count);
	if (g_gift_day > 0) g_gift_day--;
	if (item >= 0 && item < 16) { g_buy[item] = 1; save_option(); }
}

JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_handleCletEvent(JNIEnv *env, jobject thiz, jint id, jint x, jint y) {
	ENTER(env, thiz);
	if (g_mode == M_TITLE) {
		int hit = -1;
		for (int i = 0; i < NBUTTONS; i++)
			if (in(x, y, BTN_X(i), BTN_Y(i), BTN_W, BTN_H)) hit = i;
		if (id == 1) g_pressed = hit;
		if (id != 3) return;
		g_pressed = -1;
		if (hit < 0) return;
		sound("s24", 5, 0);
		int a = BUTTONS[hit].action;
		if (a >= 100) { title_action(a); return; }
		go(a);
		if (a == M_EQUIP) CALLV("PaidItem", "()V");
		if (a == M_GALLERY) CALLV("initNumImg", "()V");
		if (a == M_GMENU) g_cursor = 100;
		if (a == M_IMENU || a == M_MELODY) g_cursor = 0;
		if (a == M_SOUND) sound("s2", 5, 0); /* the first call loads the effect */
		return;
	}
	if (id == 3 && (in(x, y, 706, 9, 86, 86) || ((g_mode == M_GALLERY || g_mode == M_GMENU) && in(x, y, 22, 288, 83, 64)))) {
		go_title();
		return;
	}
	if (g_mode == M_SOUND) {
		for (int i = 0; i < NSOUND; i++)
			if (in(x, y, SOUND_BUTTONS[i].x, SOUND_BUTTONS[i].y, SOUND_BUTTONS[i].w, SOUND_BUTTONS[i].h)) {
				if (id == 1) g_pressed = i;
				if (id == 3) { g_pressed = -1; sound_action(i); }
			}
	}
}

JNIEXPORT void JNICALL Java_com_melritor_wipi_Clet_GameLoop(JNIEnv *env, jobject thiz) {
	ENTER(env, thiz);
	fill(0, 0, W, H, g_mode == M_TITLE ? 0xFDF2E9 : 0xFFFFFF);
	g_frame++;
	switch (g_mode) {
	case M_TITLE: draw_title(); return;
	case M_SHOP: CALLV("DrawBUY", "()V"); break;
	case M_EQUIP: CALLV("DrawEquip", "()V"); break;
	case M_GALLERY:
		CALLV("DrawGallery", "()V");
		button(433, 407, 63, 59, 0x3366CC, "1");
		button(508, 407, 63, 59, 0x3366CC, "2");
		button(582, 407, 63, 59, 0x3366CC, "3");
		break;
	case M_GMENU:
		CALLV("DrawGamemenu", "()V");
		for (int i = 0; i < 5; i++) fill(100 + i * 134 + 2, 60, 130, 40, 0x3366CC);
		button(g_cursor, 0, 134, 56, 0xCC3333, "CURSOR");
		break;
	case M_IMENU: {
		CALLV("DrawItemmenu", "()V");
		int n = Java_com_melritor_wipi_Clet_getItemSlotState(env, thiz);
		draw_scroller(n, 300, 200, 96, 80, "SLOT", 101);
		break;
	}
	case M_MELODY:
		CALLV("DrawMelody", "()V");
		fill(63, 93, 682, 85, 0xEEEEEE);
		draw_scroller(20, 300, 95, 96, 80, "M", 101);
		button(63, 93, 60, 85, 0x1E8449, "<");
		button(685, 93, 60, 85, 0x1E8449, ">");
		break;
	case M_REWIND:
		text_with("DrawLongString", 80, 200, 26, 0, 0, REWIND_TEXT[g_rewind]);
		button(26, 279, 65, 87, 0x1E8449, "<");
		button(713, 279, 65, 87, 0x1E8449, ">");
		button(17, 89, 83, 64, 0xCC3333, "CLEAR");
		break;
	case M_DAY:
		CALLV("DrawDayChange", "()V");
		if (g_frame >= 130) {
			next_date(&g_year, &g_month, &g_day, &g_wday);
			for (int i = 0; i < 36; i++)
				if (g_cg[i] < 0) { g_cg[i] = 1; snprintf(g_status, sizeof g_status, "CG%02d opened", i + 1); break; }
			save_option();
			go_title();
			return;
		}
		break;
	case M_SKIP: CALLV("DrawSkip", "()V"); break;
	case M_INFO: CALLV("DrawInfo", "()V"); break;
	case M_HOWTO: CALLV("DrawHowto", "()V"); break;
	case M_COMPANY: CALLV("DrawCompany", "()V"); break;
	case M_TEXT: draw_text_screen(); break;
	case M_IMAGE: draw_image_screen(); break;
	case M_SOUND: draw_sound_screen(); break;
	}
	close_spot();
}

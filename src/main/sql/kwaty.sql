-- kwaty.db: the database DataBaseHelper copies from the assets. The build runs
--   sqlite3 target/assets/kwaty.db < src/main/sql/kwaty.sql
-- Tables and columns are the ones TestAdapter's SQL and its callers read; sample rows only.
-- verse_comment is not here: Home creates it when it is absent.

PRAGMA user_version = 2; -- the version DataBaseHelper opens with, so neither onCreate nor onUpgrade runs

BEGIN;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

------------------------------------------------------------------ Bible
-- testament_id 1 for the Old Testament (ids up to 39), 2 for the New (ids above 39).
CREATE TABLE book (id INTEGER PRIMARY KEY, name TEXT, testament_id INTEGER, abbreviation TEXT);
INSERT INTO book VALUES
 (1, 'التكوين', 1, 'تك'),
 (2, 'الخروج', 1, 'خر'),
 (19, 'المزامير', 1, 'مز'),
 (40, 'متى', 2, 'مت'),
 (43, 'يوحنا', 2, 'يو'),
 (45, 'رومية', 2, 'رو');

-- Rows in book, chapter, verse order (the chapter pages are built in row order).
-- A text "heading" || char(10) || "verse" carries a heading above the verse.
CREATE TABLE verse (id INTEGER PRIMARY KEY, book_id INTEGER, chapter INTEGER, verse INTEGER, text TEXT);
INSERT INTO verse (book_id, chapter, verse, text)
WITH RECURSIVE
 chapters(book_id, n) AS (VALUES (1, 3), (2, 2), (19, 2), (40, 3), (43, 2), (45, 2)),
 num(k) AS (SELECT 1 UNION ALL SELECT k + 1 FROM num WHERE k < 4)
SELECT c.book_id, ch.k, v.k, 'نص تجريبي للآية ' || v.k || ' من الأصحاح ' || ch.k || ' من سفر ' || b.name
FROM chapters c JOIN book b ON b.id = c.book_id JOIN num ch ON ch.k <= c.n JOIN num v
ORDER BY c.book_id, ch.k, v.k;
UPDATE verse SET text = 'الخليقة' || char(10) || 'فِي الْبَدْءِ خَلَقَ اللهُ السَّمَاوَاتِ وَالأَرْضَ.' WHERE book_id = 1 AND chapter = 1 AND verse = 1;
UPDATE verse SET text = 'وَكَانَتِ الأَرْضُ خَرِبَةً وَخَالِيَةً، وَعَلَى وَجْهِ الْغَمْرِ ظُلْمَةٌ.' WHERE book_id = 1 AND chapter = 1 AND verse = 2;
UPDATE verse SET text = 'طُوبَى لِلرَّجُلِ الَّذِي لَمْ يَسْلُكْ فِي مَشُورَةِ الأَشْرَارِ.' WHERE book_id = 19 AND chapter = 1 AND verse = 1;
UPDATE verse SET text = 'ميلاد المسيح' || char(10) || 'كِتَابُ مِيلاَدِ يَسُوعَ الْمَسِيحِ ابْنِ دَاوُدَ ابْنِ إِبْراهِيمَ.' WHERE book_id = 40 AND chapter = 1 AND verse = 1;
UPDATE verse SET text = 'فِي الْبَدْءِ كَانَ الْكَلِمَةُ، وَالْكَلِمَةُ كَانَ عِنْدَ اللهِ.' WHERE book_id = 43 AND chapter = 1 AND verse = 1;

-- Chapter audio, fetched from https://church.example/media/dbBible/<audio_link>.
CREATE TABLE audio (book_id INTEGER, chapter_id INTEGER, audio_link TEXT);
INSERT INTO audio VALUES
 (1, 1, '01_001.mp3'),
 (1, 2, '01_002.mp3'),
 (40, 1, '40_001.mp3'),
 (43, 1, '43_001.mp3');

------------------------------------------------------------------ Reading plans
-- None active: p_state 0, no dates. Dates, once set, are "dd-MMM-yyyy".
CREATE TABLE plans (p_id INTEGER PRIMARY KEY, p_name TEXT, p_logo TEXT, p_cover TEXT, p_state INTEGER,
 p_description TEXT, p_num_days INTEGER, p_start_date TEXT, p_end_date TEXT, p_alarm INTEGER, p_alarm_time TEXT);
INSERT INTO plans VALUES
 (1, 'خطة الأسبوع', NULL, NULL, 0, 'قراءة يومية لمدة أسبوع من العهدين القديم والجديد.', 7, NULL, NULL, 0, NULL),
 (2, 'قراءة الأناجيل', NULL, NULL, 0, 'قراءة أصحاح من الأناجيل كل يوم لمدة شهر.', 30, NULL, NULL, 0, '08:00');

CREATE TABLE plans_book (pb_id INTEGER PRIMARY KEY, pb_plan_id INTEGER, pb_day INTEGER, pb_book_id INTEGER,
 pb_from_chapter INTEGER, pb_to_chapter INTEGER, pb_meditation TEXT, pb_explanation TEXT);
INSERT INTO plans_book (pb_plan_id, pb_day, pb_book_id, pb_from_chapter, pb_to_chapter, pb_meditation, pb_explanation) VALUES
 (1, 1, 1, 1, 2, 'https://church.example/plans/med1.html', 'https://church.example/plans/exp1.html'),
 (1, 1, 40, 1, 1, NULL, NULL),
 (1, 2, 1, 3, 3, NULL, 'https://church.example/plans/exp2.html'),
 (1, 2, 43, 1, 1, 'https://church.example/plans/med2.html', NULL),
 (1, 3, 2, 1, 2, NULL, NULL),
 (1, 4, 19, 1, 2, 'https://church.example/plans/med4.html', NULL),
 (1, 5, 40, 2, 3, NULL, NULL),
 (1, 6, 43, 2, 2, NULL, NULL),
 (1, 7, 45, 1, 2, 'https://church.example/plans/med7.html', 'https://church.example/plans/exp7.html'),
 (2, 1, 40, 1, 1, 'https://church.example/plans/med1.html', NULL),
 (2, 2, 40, 2, 2, NULL, NULL),
 (2, 3, 40, 3, 3, NULL, 'https://church.example/plans/exp2.html');

------------------------------------------------------------------ Messages and answered questions (start empty)
CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, message_text TEXT, read INTEGER);
CREATE TABLE questions (id INTEGER PRIMARY KEY AUTOINCREMENT, ques_id INTEGER, ques_text TEXT, answer_text TEXT);

------------------------------------------------------------------ Holy week (days and nights, hours, hymns)
CREATE TABLE Days_Nigths (DN_ID INTEGER PRIMARY KEY, DN_Name TEXT, DN_Order INTEGER);
INSERT INTO Days_Nigths VALUES
 (1, 'ليلة الاثنين', 1),
 (2, 'يوم الاثنين', 2),
 (3, 'ليلة الثلاثاء', 3),
 (4, 'يوم الثلاثاء', 4);

-- Hour names are the keys of the hymn queries, so each is unique.
CREATE TABLE Days_Nigths_Hours (DNH_ID INTEGER PRIMARY KEY, DN_ID INTEGER, DNH_Name_Ar TEXT, DNH_Order INTEGER);
INSERT INTO Days_Nigths_Hours (DN_ID, DNH_Name_Ar, DNH_Order)
WITH h(k, name) AS (VALUES (1, 'الساعة الأولى'), (2, 'الساعة الثالثة'))
SELECT d.DN_ID, h.name || ' من ' || d.DN_Name, h.k FROM Days_Nigths d, h ORDER BY d.DN_ID, h.k;

CREATE TABLE Hymns_Titles (HT_ID INTEGER PRIMARY KEY, HT_Display TEXT, HT_Subtitle_Ar TEXT);
INSERT INTO Hymns_Titles VALUES
 (1, 'لك القوة والمجد', 'تسبحة البصخة'),
 (2, 'النبوة', 'من سفر إشعياء'),
 (3, 'المزمور', 'مزمور الساعة'),
 (4, 'الإنجيل', 'فصل من الإنجيل');

-- HT_ID points at Hymns_Titles; Hours_Content.HT_ID points at Hymns_Content.HC_ID.
CREATE TABLE Hymns_Content (HC_ID INTEGER PRIMARY KEY, HT_ID INTEGER, HC_Order INTEGER,
 HC_Ar TEXT, HC_En TEXT, HC_Co TEXT, HC_Co_Ar TEXT);
INSERT INTO Hymns_Content VALUES
 (1, 1, 1, 'لك القوة والمجد والبركة والعزة إلى الأبد آمين.', 'Thine is the power and the glory and the blessing and the majesty forever. Amen.', 'Qok te ]jom nem pi`wou nem pi`cmou nem pi`amahi sa `eneh `amhn.', 'ثوك تي تي جوم نيم بي أوو نيم بي إسمو نيم بي أماهي شا إينيه آمين.'),
 (2, 1, 2, 'عمانوئيل إلهنا وملكنا.', 'Emmanuel our God and our King.', 'Emmanouhl Pennou] Penouro.', 'إممانوئيل بين نوتي بين أورو.'),
 (3, 3, 1, 'الرب نوري وخلاصي ممن أخاف.', 'The Lord is my light and my salvation.', 'P[oic pe pawouwini ouoh pa`cwthr.', 'إبشويس بيه با أوأويني أووه با سوتير.'),
 (4, 4, 1, 'قال الرب لتلاميذه: اسهروا وصلوا لئلا تدخلوا في تجربة.', 'Watch and pray, that ye enter not into temptation.', '', '');
-- One prophecy per hour, named after the hour.
INSERT INTO Hymns_Content SELECT 100 + DNH_ID, 2, 1, 'نبوة ' || DNH_Name_Ar || ': هوذا عبدي يعقل ويتعالى.', 'A prophecy of the hour.', '', '' FROM Days_Nigths_Hours;

CREATE TABLE Hours_Content (DNH_ID INTEGER, HT_ID INTEGER, HC_Order INTEGER);
INSERT INTO Hours_Content
SELECT h.DNH_ID, c.HC_ID, CASE c.HT_ID WHEN 1 THEN 1 WHEN 2 THEN 2 WHEN 3 THEN 3 ELSE 4 END
FROM Days_Nigths_Hours h JOIN Hymns_Content c ON c.HC_ID < 100 OR c.HC_ID = 100 + h.DNH_ID
ORDER BY h.DNH_ID, c.HC_ID;

------------------------------------------------------------------ Agpya
CREATE TABLE prayers_names (pray_id INTEGER PRIMARY KEY, pray_name_ar TEXT);
INSERT INTO prayers_names VALUES
 (1, 'صلاة باكر'),
 (2, 'صلاة الساعة الثالثة'),
 (3, 'صلاة الغروب');

CREATE TABLE prayers_content (id INTEGER PRIMARY KEY, pra_title TEXT, pra_text TEXT);
INSERT INTO prayers_content VALUES
 (1, 'الصلاة الربانية', 'أبانا الذي في السماوات،' || char(10) || 'ليتقدس اسمك، ليأت ملكوتك،' || char(10) || 'لتكن مشيئتك كما في السماء كذلك على الأرض.'),
 (2, 'صلاة الشكر', 'فلنشكر صانع الخيرات الرحوم الله' || char(10) || 'لأنه سترنا وأعاننا وحفظنا وقبلنا إليه.'),
 (3, 'مزمور باكر', 'يا رب استمع صلاتي' || char(10) || 'في الغداة تسمع صوتي.'),
 (4, 'مزمور الساعة الثالثة', 'الرب راعيّ فلا يعوزني شيء' || char(10) || 'في مراع خضر يربضني.'),
 (5, 'مزمور الغروب', 'سبحوا الرب يا جميع عبيد الرب' || char(10) || 'في الليالي ارفعوا أيديكم.'),
 (6, 'تحليل باكر', 'نشكرك يا ملكنا لأنك أقمتنا من النوم.'),
 (7, 'تحليل الساعة الثالثة', 'أرسل لنا يا رب نعمة روحك القدوس.'),
 (8, 'تحليل الغروب', 'نشكرك يا رب على هذا اليوم الذي عبر بسلام.');

CREATE TABLE prayers (prayer_id INTEGER, prayers_content_id INTEGER, [order] INTEGER);
INSERT INTO prayers VALUES
 (1, 1, 1), (1, 2, 2), (1, 3, 3), (1, 6, 4),
 (2, 1, 1), (2, 2, 2), (2, 4, 3), (2, 7, 4),
 (3, 1, 1), (3, 2, 2), (3, 5, 3), (3, 8, 4);

------------------------------------------------------------------ Praise (Tasbeha)
CREATE TABLE hos_days (Hos_DayID INTEGER PRIMARY KEY, Hos_DayName TEXT, Hos_DayNameCoptic TEXT, Hos_DaysOrder INTEGER);
INSERT INTO hos_days VALUES
 (1, 'تسبحة السبت', 'Pisabbaton', 1),
 (2, 'تسبحة الأحد', 'Tkuriakh', 2),
 (3, 'تسبحة الاثنين', 'Pi`cnau', 3);

-- Title_ArabicText is "arabic;;coptic"; title 4 has the Arabic part only.
CREATE TABLE title (Title_ID INTEGER PRIMARY KEY, Title_ArabicText TEXT);
INSERT INTO title VALUES
 (1, 'الهوس الأول;;Pihwc `nouit'),
 (2, 'الهوس الثاني;;Pihwc `mmah `b'),
 (3, 'الهوس الثالث;;Pihwc `mmah `g'),
 (4, 'الهوس الرابع'),
 (5, 'ثيئوطوكية السبت;;Ti`yeotokia `nte Pisabbaton'),
 (6, 'ثيئوطوكية الأحد;;Ti`yeotokia `nte Tkuriakh'),
 (7, 'ثيئوطوكية الاثنين;;Ti`yeotokia `nte Pi`cnau');

-- Each day: the four hoses, then its own theotokia.
CREATE TABLE hos_days_titles (Hos_DayID INTEGER, Hos_TitleID INTEGER, Hos_Day_TitleOrder INTEGER);
INSERT INTO hos_days_titles
SELECT d.Hos_DayID, t.Title_ID, t.Title_ID FROM hos_days d, title t
WHERE t.Title_ID <= 4 OR t.Title_ID = 4 + d.Hos_DayID ORDER BY d.Hos_DayID, t.Title_ID;

-- Two subtitles a title: ids 2t-1 and 2t, "arabic;;coptic".
CREATE TABLE subtitle (Subtitle_ID INTEGER PRIMARY KEY, Subtitle_ArabicText TEXT);
INSERT INTO subtitle
WITH part(k, ar, co) AS (VALUES (1, 'المقدمة', 'Ti`arxh'), (2, 'الختام', 'Pijwk'))
SELECT 2 * t.Title_ID - 2 + p.k, p.ar || ' - ' || substr(t.Title_ArabicText, 1, instr(t.Title_ArabicText || ';;', ';;') - 1) || ';;' || p.co
FROM title t, part p ORDER BY t.Title_ID, p.k;

CREATE TABLE title_subtitle (Title_Subtitle_ID INTEGER PRIMARY KEY, TitleID INTEGER, SubtitleID INTEGER, SubTite_Order INTEGER);
INSERT INTO title_subtitle SELECT Subtitle_ID, (Subtitle_ID + 1) / 2, Subtitle_ID, 2 - Subtitle_ID % 2 FROM subtitle ORDER BY Subtitle_ID;

-- Two texts a subtitle: one with separate Arabic and Coptic columns, one "arabic;;coptic;;arabic;;coptic"
-- in the Arabic column (FragmentPraiseContent shows the parts as alternating rows).
CREATE TABLE maintext (MainText_ID INTEGER PRIMARY KEY, MainText_ArabicText TEXT, MainText_CopticText TEXT);
INSERT INTO maintext
SELECT 2 * Title_Subtitle_ID - 1, 'سَبِّحُوا الرَّبَّ لأَنَّهُ صَالِحٌ، لأَنَّ إِلَى الأَبَدِ رَحْمَتَهُ (' || Title_Subtitle_ID || ').',
 'Ouwnh `ebol `mP[oic je ou`agayoc pe (' || Title_Subtitle_ID || ').' FROM title_subtitle
UNION ALL
SELECT 2 * Title_Subtitle_ID, 'السلام لك يا مريم;;Xere ne Maria;;الحمامة الحسنة;;]`rompi `etnecwc', '' FROM title_subtitle
ORDER BY 1;

CREATE TABLE title_subtitle_maintext (Title_subtitle_mainText_ID INTEGER PRIMARY KEY, TitleSubtitleID INTEGER, MainText_ID INTEGER);
INSERT INTO title_subtitle_maintext SELECT MainText_ID, (MainText_ID + 1) / 2, MainText_ID FROM maintext ORDER BY MainText_ID;

------------------------------------------------------------------ Senksar
-- [order] is the Coptic month number the app asks for; Seneksar.month_id points at id.
CREATE TABLE coptic_months (id INTEGER PRIMARY KEY, [order] INTEGER, month_name TEXT);
INSERT INTO coptic_months VALUES
 (1, 1, 'توت'), (2, 2, 'بابه'), (3, 3, 'هاتور'), (4, 4, 'كيهك'), (5, 5, 'طوبة'), (6, 6, 'أمشير'),
 (7, 7, 'برمهات'), (8, 8, 'برمودة'), (9, 9, 'بشنس'), (10, 10, 'بؤونة'), (11, 11, 'أبيب'), (12, 12, 'مسرى'),
 (13, 13, 'النسيء');

-- One row a Coptic day: 30 for months 1-12, 6 for month 13. seneksar is "title*content#title*content"
-- (2 or 3 entries; the app holds at most 10).
CREATE TABLE Seneksar (Day_id INTEGER, month_id INTEGER, seneksar TEXT);
INSERT INTO Seneksar
WITH RECURSIVE d(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM d WHERE n < 30)
SELECT d.n, m.id,
 'تذكار قديسي يوم ' || d.n || ' ' || m.month_name || '*في مثل هذا اليوم ' || d.n || ' من شهر ' || m.month_name || ' تذكر الكنيسة سير القديسين وتطلب صلواتهم.'
 || '#تأمل اليوم*لنتشبه بإيمانهم ونتمثل بسيرتهم في يوم ' || d.n || ' ' || m.month_name || '.'
 || CASE WHEN d.n % 7 = 0 THEN '#صوم وصلاة*يوم للصلاة من أجل الكنيسة والعالم.' ELSE '' END
FROM coptic_months m JOIN d ON d.n <= CASE WHEN m.[order] = 13 THEN 6 ELSE 30 END
ORDER BY m.[order], d.n;

------------------------------------------------------------------ Hymns (Traneem), updated later by the server's SQL commands
CREATE TABLE Traneem (t_num INTEGER PRIMARY KEY, t_name TEXT);
INSERT INTO Traneem VALUES
 (1, 'أنت الراعي الصالح'),
 (2, 'سبحوا الرب كل الأمم'),
 (3, 'يا رب بيتك أحببت');

-- slide_num points at Traneem.t_num; slide_count is the slide's place in the hymn.
CREATE TABLE Traneem_Slides (slide_num INTEGER, slide_count INTEGER, slides TEXT);
INSERT INTO Traneem_Slides VALUES
 (1, 1, 'أنت الراعي الصالح تقود خرافك' || char(10) || 'إلى مراعي الخضرة والمياه الهادئة'),
 (1, 2, 'القرار: نسير معك في كل طريق' || char(10) || 'ولا نخاف شرا لأنك معنا'),
 (1, 3, 'ترد نفوسنا وتهدينا' || char(10) || 'إلى سبل البر من أجل اسمك'),
 (2, 1, 'سبحوا الرب كل الأمم' || char(10) || 'حمدوه يا كل الشعوب'),
 (2, 2, 'لأن رحمته قد قويت علينا' || char(10) || 'وأمانة الرب إلى الدهر'),
 (3, 1, 'يا رب بيتك أحببت' || char(10) || 'وموضع مسكن مجدك'),
 (3, 2, 'مساكنك محبوبة يا رب' || char(10) || 'تشتاق نفسي إلى ديارك'),
 (3, 3, 'طوبى للساكنين في بيتك' || char(10) || 'أبدا يسبحونك');

COMMIT;

/*
 * Loads the built-in poetry content from JSON arrays in assets into in-memory lists once, and
 * keeps the user's activity in MutableStateFlows that are mirrored to JSON files in the app's
 * private files directory. The activity covers browsing history, likes, notes, check-ins and quiz
 * records. Queries such as id lookups, facet filters, search, day-of-year rotation,
 * recommendations and feihua lines read the in-memory lists and flows directly. init must run
 * before anything that touches prefs or files, because those paths dereference appContext with !!
 * or read a lateinit field. Every mutator sets its flow first and then rewrites the whole backing
 * file. Read and write failures are logged and fall back to empty data instead of throwing.
 */
package com.lanmevia.adapp.data

import android.content.Context
import android.util.Log
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * 数据仓库
 *
 * 内置数据(assets) + 本地持久化(JSON 文件)，单例驱动。
 */
object AppRepository {

    private const val TAG = "XsRepository"
    /**
     * Upper bound for the browsing history; addHistory drops everything past the newest 50
     * entries.
     */
    private const val MAX_HISTORY = 50

    // 内置数据（assets）
    private const val POEMS_ASSET = "poems.json"
    private const val POETS_ASSET = "poets.json"
    private const val COLLECTIONS_ASSET = "collections.json"
    private const val QUOTES_ASSET = "quotes.json"
    private const val SOLAR_ASSET = "solar.json"
    private const val FACETS_ASSET = "facets.json"
    private const val QUIZ_ASSET = "quiz.json"       // 答题库

    /**
     * Stays null until init runs, and also serves as init's already-initialised guard; readArray,
     * itemsFile and clearCacheFiles use !! on it, so calling them earlier throws
     * NullPointerException.
     */
    private var appContext: Context? = null
    /**
     * Assigned only in init; reading prefs before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefsInstance: PrefsManager
    val prefs: PrefsManager get() = prefsInstance

    // 内置数据集合
    private val _poems = mutableListOf<Poem>()
    private val _poets = mutableListOf<Poet>()
    private val _collections = mutableListOf<PoemCollection>()
    private val _quotes = mutableListOf<Quote>()
    private val _solarTerms = mutableListOf<SolarTerm>()
    private val _facets = mutableListOf<PoetryFacet>()
    private val _quiz = mutableListOf<QuizQuestion>()
    /**
     * These read-only views wrap the same mutable lists, so a reference taken earlier sees the
     * contents empty and refill during reload.
     */
    val poems: List<Poem> get() = _poems
    val poets: List<Poet> get() = _poets
    val collections: List<PoemCollection> get() = _collections
    val quotes: List<Quote> get() = _quotes
    val solarTerms: List<SolarTerm> get() = _solarTerms
    val facets: List<PoetryFacet> get() = _facets
    val quiz: List<QuizQuestion> get() = _quiz

    // ===== 查询 =====

    /** 该合集实际收录的诗（按 id 映射回本地 poems，顺序同 poemIds） */
    fun poemsOf(col: PoemCollection): List<Poem> =
        col.poemIds.mapNotNull { id -> _poems.find { it.id == id } }

    /**
     * A null or empty id returns null without scanning; otherwise this is a linear search that
     * returns the first poem with that id.
     */
    fun poem(id: String?): Poem? = if (id.isNullOrEmpty()) null else _poems.find { it.id == id }
    /**
     * Matches on the display name, so if two poets share a name, the one that comes first in the
     * asset wins.
     */
    fun poetOf(name: String): Poet? = _poets.find { it.name == name }
    /** 按词人 id 取详情 */
    fun poetById(id: String?): Poet? = if (id.isNullOrEmpty()) null else _poets.find { it.id == id }
    /**
     * Exact string match on author, kept in asset order.
     */
    fun poemsByAuthor(name: String): List<Poem> = _poems.filter { it.author == name }

    // ===== 分面维度 =====

    /** 该分面命中的诗（按轴分发） */
    fun poemsByFacet(facet: PoetryFacet): List<Poem> = when (facet.axis) {
        "genre" -> _poems.filter { it.genre == facet.name }
        "theme" -> _poems.filter { it.theme == facet.name }
        "dynasty" -> _poems.filter { it.dynasty == facet.name }
        else -> emptyList()
    }
    /**
     * Only the "genre", "theme" and "dynasty" axes are understood by poemsByFacet; a facet on any
     * other axis matches no poems, so countOf reports 0 for it.
     */
    fun facetsByAxis(axis: String): List<PoetryFacet> = _facets.filter { it.axis == axis }
    fun dynasties(): List<PoetryFacet> = facetsByAxis("dynasty")       // 朝代
    fun genres(): List<PoetryFacet> = facetsByAxis("genre")            // 体裁
    fun themes(): List<PoetryFacet> = facetsByAxis("theme")            // 题材
    /** 该分面命中的诗数 */
    fun countOf(facet: PoetryFacet): Int = poemsByFacet(facet).size

    /** 含该诗的合集 */
    fun collectionsOf(poem: Poem): List<PoemCollection> =
        _collections.filter { it.poemIds.contains(poem.id) }

    // ===== 心情 =====

    /** 某心情命中的题材诗（featured 优先） */
    fun moodPoems(mood: Mood): List<Poem> =
        _poems.filter { it.theme in mood.themes }.sortedByDescending { it.featured }

    /**
     * Searches the static moods list and returns null when no id matches.
     */
    fun moodById(id: String?): Mood? = moods.find { it.id == id }

    /** 相关诗：同题材的其他诗，最多 4 首 */
    fun related(poem: Poem): List<Poem> =
        _poems.filter { it.theme == poem.theme && it.id != poem.id }.take(4)

    // ===== 搜索 =====

    /**
     * 搜索：对标题/作者/朝代/题材/体裁/正文/标签做包含匹配
     */
    fun search(keyword: String): List<Poem> {
        // Trimmed first because an empty query would match every poem, since contains("") is
        // always true.
        val q = keyword.trim()
        if (q.isEmpty()) return emptyList()
        // Case-sensitive substring match on any field, including every line and tag; results keep
        // asset order.
        return _poems.filter {
            it.title.contains(q) || it.author.contains(q) || it.dynasty.contains(q) ||
                    it.theme.contains(q) || it.genre.contains(q) ||
                    it.lines.any { l -> l.contains(q) } || it.tags.any { t -> t.contains(q) }
        }
    }

    /** 今日诗：按一年中的天数轮转 */
    fun todayPoem(): Poem {
        // An empty library returns the built-in fallback poem instead of dividing by zero.
        if (_poems.isEmpty()) return fallbackPoem
        val doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // DAY_OF_YEAR runs from 1 to 366, so with 100 poems, day 45 gives index 45 and day 100
        // wraps to index 0.
        return _poems[doy % _poems.size]
    }

    /** 按今日偏移 N 取诗（N=-1 昨日 / 0 今日 / +1 明日），循环 */
    fun poemAtOffset(offset: Int): Poem {
        if (_poems.isEmpty()) return fallbackPoem
        // The offset is added before the modulo, so yesterday and tomorrow are the neighbours of
        // today's poem in the list.
        val doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + offset
        // Kotlin's % keeps the sign of the dividend; with 7 poems, day 1 and offset -3 give -2,
        // then (-2 % 7 + 7) % 7 = 5.
        val i = ((doy % _poems.size) + _poems.size) % _poems.size  // 处理负数取模
        return _poems[i]
    }

    /** 今日名句 */
    fun quoteOfDay(): Quote {
        // Fixed quote returned when the quotes asset is empty or failed to load.
        if (_quotes.isEmpty()) return Quote("q0", "腹有诗书气自华", "苏轼《和董传留别》")
        val doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        return _quotes[doy % _quotes.size]
    }

    /** 从今日起轮转取 count 条名句 */
    fun quoteBatch(count: Int = 6): List<Quote> {
        if (_quotes.isEmpty()) return emptyList()
        val doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // Indices wrap around, so a count above the list size repeats entries; 4 quotes, count 6
        // and day 3 give indices 3,0,1,2,3,0.
        return (0 until count).map { _quotes[(it + doy) % _quotes.size] }
    }

    /** 每日短诗推荐（2~4 行，按天轮转；无短诗则取前 count 首） */
    fun shortPoems(count: Int = 8): List<Poem> {
        val doy = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // Only poems with 2 to 4 lines qualify as short.
        val pool = _poems.filter { it.lineCount in 2..4 }
        // With no short poems, the first count poems are returned without rotation.
        if (pool.isEmpty()) return _poems.take(count)
        val off = doy % pool.size
        // The count is capped at the pool size so nothing repeats; a pool of 5, count 8 and day 12
        // give offset 2 and indices 2,3,4,0,1.
        return (0 until minOf(count, pool.size)).map { pool[(off + it) % pool.size] }
    }

    /** 当前所在节气：取「月日 ≤ 今日」的最后一个（都晚于今日则取最早的一个） */
    fun currentSolarTerm(): SolarTerm {
        if (_solarTerms.isEmpty()) return SolarTerm("节气", "-", "", "")
        // Encodes today as month*100+day, so March 21 becomes 321, which compares directly with
        // termDate.
        val md = (Calendar.getInstance().get(Calendar.MONTH) + 1) * 100 + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val sorted = _solarTerms.sortedBy { termDate(it) }
        // With terms at 105 and 120, today 115 picks 105; today 103 has no earlier term and falls
        // back to the earliest term rather than the last one of the year.
        return sorted.lastOrNull { termDate(it) <= md } ?: sorted.first()
    }

    /** 节气诗：按 poemId 查 */
    fun solarTermPoem(term: SolarTerm): Poem? = poem(term.poemId)

    /** "1.5" / "2.4" → 105 / 204，用于排序比较 */
    private fun termDate(t: SolarTerm): Int {
        // Both "1.5" and "1月5日" become ["1","5"] and give 105; a missing or non-numeric part
        // defaults to 1, so an empty date gives 101.
        val parts = t.date.replace("月", ".").replace("日", "").split(".")
        val m = parts.getOrNull(0)?.toIntOrNull() ?: 1
        val d = parts.getOrNull(1)?.toIntOrNull() ?: 1
        return m * 100 + d
    }

    // ===== 推荐 =====

    /** 端内规则：浏览/点赞历史做偏好（朝代+题材频次），给未读、未赞诗打分排序，取前 6 首。
     */
    fun recommendForYou(): List<Poem> {
        // Poems already viewed or liked are collected here and excluded from the results.
        val read = history.value.map { it.id } + likes.value.map { it.id }
        val score = HashMap<String, Int>()
        // Each entry adds 1 to its dynasty and theme counts; a poem that is both in history and
        // liked counts twice.
        for (p in history.value + likes.value) {
            // 点赞权重 1、浏览权重 1，朝代/题材加分
            score["d:${p.dynasty}"] = (score["d:${p.dynasty}"] ?: 0) + 1
            score["t:${p.theme}"] = (score["t:${p.theme}"] ?: 0) + 1
        }
        // Score = dynasty count + theme count × 2 + 1 if featured; after two viewed Tang 思乡 poems,
        // an unread featured Tang 思乡 poem scores 2 + 4 + 1 = 7; ties keep asset order, and the top
        // 6 are returned.
        return _poems.filter { it.id !in read }
            .sortedByDescending {
                (score["d:${it.dynasty}"] ?: 0) + (score["t:${it.theme}"] ?: 0) * 2 +
                        (if (it.featured) 1 else 0)
            }
            .take(6)
    }

    // ===== 飞花令 =====

    /** 候选字符：高频诗词字 */
    private val feihuaCharPool = listOf(
        "月", "花", "风", "雪", "山", "水", "云", "春", "秋", "酒", "江", "天", "心", "夜", "雨", "人"
    )

    /** 候选字符池（命中诗最多的字在前） */
    fun feihuaChars(): List<String> =
        feihuaCharPool.sortedByDescending { feihuaLines(it).size }

    /** 包含该字的诗句：按 poems 顺序，每首诗取第一句命中行，最多 limit 条 */
    fun feihuaLines(char: String, limit: Int = 60): List<FeihuaHit> {
        // A blank character returns nothing, because every line would contain it.
        if (char.isBlank()) return emptyList()
        val hits = ArrayList<FeihuaHit>()
        for (p in _poems) {
            // Only the first matching line of each poem is taken, so each poem contributes at most
            // one hit.
            val line = p.lines.firstOrNull { it.contains(char) }
            if (line != null) hits += FeihuaHit(p, line)
            // Scanning stops at the limit; feihuaChars sorts by these capped counts, so any
            // characters with 60 or more hits tie.
            if (hits.size >= limit) break
        }
        return hits
    }

    /** 兜底诗，避免空库崩溃 */
    private val fallbackPoem = Poem(
        "p0", "静夜思", "李白", "唐",
        "五言绝句", "思乡",
        listOf("床前明月光，", "疑是地上霜。", "举头望明月，", "低头思故乡。"),
        "", "", "",
        listOf("明月", "思乡"), true
    )

    // ===== 初始化 =====

    fun init(context: Context) {
        // A second call is ignored even if it passes a different context.
        if (appContext != null) return
        // The application context is kept so the singleton holds no Activity.
        appContext = context.applicationContext
        prefsInstance = PrefsManager(appContext!!)

        // Login state and avatar are restored from prefs before the content loads.
        _login.value = prefs.loginState()
        _avatar.value = prefs.avatarChoice
        // The saved archives store full poem JSON rather than ids, so reading them does not depend
        // on the asset lists.
        loadContentData()
        _history.value = readPoems(HISTORY_FILE)
        _likes.value = readPoems(LIKES_FILE)
        _notes.value = readNotes()
        _checkinDays.value = readCheckin()
        _quizRecords.value = readQuizRecords()
    }

    /** 头像选择 */
    private val _avatar = MutableStateFlow(0)
    val avatar: StateFlow<Int> = _avatar.asStateFlow()
    fun setAvatar(index: Int) {
        // The choice is persisted first, then published to observers.
        prefs.avatarChoice = index
        _avatar.value = index
    }

    /** 数据版本号：每次 reload 后递增 */
    private val _dataVersion = MutableStateFlow(0)
    /**
     * Observers can watch this counter to know when to re-query the lists after reload.
     */
    val dataVersion: StateFlow<Int> = _dataVersion.asStateFlow()

    /** 重新装载内置数据 + 本地存档 */
    fun reload() {
        // The lists are cleared and the loaded flag reset; without the reset, loadContentData
        // would return early and leave the lists empty.
        _poems.clear(); _poets.clear(); _collections.clear()
        _quotes.clear(); _solarTerms.clear(); _facets.clear(); _quiz.clear()
        contentLoaded = false
        loadContentData()
        _history.value = readPoems(HISTORY_FILE)
        _likes.value = readPoems(LIKES_FILE)
        _notes.value = readNotes()
        _checkinDays.value = readCheckin()
        _quizRecords.value = readQuizRecords()
        // Bumped only after every list and archive has been reread, so observers see complete
        // data.
        _dataVersion.value = _dataVersion.value + 1   // 通知所有区域数据已变
    }

    /**
     * Set only after all seven assets parse; a failure leaves it false.
     */
    private var contentLoaded = false

    /** 装载并缓存内置 JSON 数据（单例 只读一次）。失败不崩溃 保持空列表/兜底 不影响应用启动 */
    private fun loadContentData() {
        if (contentLoaded) return
        // A single try wraps every asset, so an exception stops the remaining files; lists filled
        // before it keep their data, and later lists stay empty.
        try {
            readArray(POEMS_ASSET) { _poems += Poem.fromJson(it) }
            readArray(POETS_ASSET) {
                _poets += Poet(
                    it.optString("id"), it.optString("name"), it.optString("dynasty"),
                    it.optString("title"), it.optString("desc"), it.optString("mark")
                )
            }
            readArray(COLLECTIONS_ASSET) {
                // A missing poemIds array yields a collection with no poems.
                val arr = it.optJSONArray("poemIds") ?: JSONArray()
                val ids = (0 until arr.length()).map { i -> arr.optString(i) }
                _collections += PoemCollection(
                    it.optString("id"), it.optString("title"), it.optString("desc"),
                    it.optString("mark"), ids
                )
            }
            readArray(QUOTES_ASSET) {
                _quotes += Quote(
                    it.optString("id"), it.optString("text"),
                    it.optString("source")
                )
            }
            readArray(SOLAR_ASSET) {
                _solarTerms += SolarTerm(
                    it.optString("name"), it.optString("date"), it.optString("note"),
                    it.optString("poemId")
                )
            }
            readArray(FACETS_ASSET) {
                _facets += PoetryFacet(
                    it.optString("id"), it.optString("name"), it.optString("axis"),
                    it.optString("mark"), it.optString("desc")
                )
            }
            readArray(QUIZ_ASSET) { _quiz += QuizQuestion.fromJson(it) }
            // Reached only when every asset loaded without error.
            contentLoaded = true
        } catch (e: Exception) {
            Log.e(TAG, "加载诗库数据失败", e)
        }
    }

    /** 读取 assets 下的 JSON 数组并逐个回调 */
    private fun readArray(asset: String, block: (JSONObject) -> Unit) {
        // Reads the whole asset as UTF-8; a missing asset or malformed JSON throws into
        // loadContentData's catch.
        val text = appContext!!.assets.open(asset).bufferedReader(Charsets.UTF_8).use { it.readText() }
        val arr = JSONArray(text)
        for (i in 0 until arr.length()) {
            // getJSONObject throws if an element is not an object, which aborts this asset and the
            // ones after it.
            block(arr.getJSONObject(i))
        }
    }

    // ===== 浏览历史 =====

    private const val HISTORY_FILE = "history.json"
    private val _history = MutableStateFlow<List<Poem>>(emptyList())
    val history: StateFlow<List<Poem>> = _history.asStateFlow()
    fun addHistory(poem: Poem) {
        // Any earlier entry for the same poem is removed, so revisiting moves it to the front
        // instead of duplicating it.
        val list = _history.value.filter { it.id != poem.id }.toMutableList()
        list.add(0, poem)
        // Clearing the subList trims the backing list in place down to MAX_HISTORY.
        if (list.size > MAX_HISTORY) list.subList(MAX_HISTORY, list.size).clear()
        _history.value = list
        // The whole history file is rewritten on every visit.
        writePoems(HISTORY_FILE, list)
    }
    fun clearHistory() { _history.value = emptyList(); writePoems(HISTORY_FILE, emptyList()) }

    // ===== 藏品（点赞）=====

    private const val LIKES_FILE = "likes.json"
    private val _likes = MutableStateFlow<List<Poem>>(emptyList())
    val likes: StateFlow<List<Poem>> = _likes.asStateFlow()
    /** 是否已点赞 */
    fun isLiked(id: String): Boolean = _likes.value.any { it.id == id }
    fun toggleLike(poem: Poem) {
        val list = _likes.value.toMutableList()
        val idx = list.indexOfFirst { it.id == poem.id }
        // Removes the poem if already liked, otherwise inserts it at the front, so likes stay
        // newest first.
        if (idx >= 0) list.removeAt(idx) else list.add(0, poem)
        _likes.value = list
        writePoems(LIKES_FILE, list)
    }
    fun clearLikes() { _likes.value = emptyList(); writePoems(LIKES_FILE, emptyList()) }

    // ===== 札记 =====

    private const val NOTES_FILE = "notes.json"
    private val _notes = MutableStateFlow<List<NoteEntry>>(emptyList())
    val notes: StateFlow<List<NoteEntry>> = _notes.asStateFlow()

    /** 某诗的札记（无则返 null） */
    fun noteOf(id: String): NoteEntry? = _notes.value.find { it.id == id }

    /** 存札记（内容为空即删除该条） */
    fun saveNote(poem: Poem, text: String) {
        // Text is trimmed, and empty text deletes the poem's note instead of saving a blank one.
        val t = text.trim()
        // At most one note per poem id; saving replaces the old note and moves it to the front.
        val list = _notes.value.filter { it.id != poem.id }.toMutableList()
        if (t.isNotEmpty()) {
            // The timestamp is epoch milliseconds at save time.
            list.add(0, NoteEntry(poem.id, poem.title, t, System.currentTimeMillis()))
        }
        _notes.value = list
        writeNotes(list)
    }

    fun clearNotes() { _notes.value = emptyList(); writeNotes(emptyList()) }

    private fun writeNotes(list: List<NoteEntry>) {
        try {
            val arr = JSONArray()
            list.forEach { n ->
                arr.put(JSONObject().apply {
                    put("id", n.id); put("title", n.title)
                    put("note", n.note); put("time", n.time)
                })
            }
            itemsFile(NOTES_FILE).writeText(arr.toString())
        } catch (e: Exception) {
            Log.e(TAG, "写入札记失败", e)
        }
    }

    /**
     * A missing file gives an empty list; unreadable JSON is logged and also gives an empty list,
     * and the file stays until the next write overwrites it.
     */
    private fun readNotes(): List<NoteEntry> = try {
        val f = itemsFile(NOTES_FILE)
        if (!f.exists()) emptyList() else {
            val arr = JSONArray(f.readText())
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                // A missing time reads as 0 via optLong.
                NoteEntry(o.optString("id"), o.optString("title"), o.optString("note"), o.optLong("time"))
            }
        }
    } catch (e: Exception) { Log.e(TAG, "读取札记失败", e); emptyList() }

    // ===== 答题 =====

    private const val QUIZ_HISTORY_FILE = "quiz_history.json"   // 做题记录单独存一份
    private const val MAX_QUIZ_RECORDS = 30          // 最近 30 次

    /** 随机抽 count 题（不足则取全部） */
    fun drawQuiz(count: Int = 10): List<QuizQuestion> {
        if (_quiz.isEmpty()) return emptyList()
        // shuffled returns a new random order each call, and take returns every question when
        // there are fewer than count.
        return _quiz.shuffled().take(count)
    }

    // ---- 成绩档案 ----

    private val _quizRecords = MutableStateFlow<List<QuizRecord>>(emptyList())
    val quizRecords: StateFlow<List<QuizRecord>> = _quizRecords.asStateFlow()

    /**
     * Returns 0 when there are no records.
     */
    fun bestQuizScore(): Int = _quizRecords.value.maxOfOrNull { it.score } ?: 0
    fun quizPlayCount(): Int = _quizRecords.value.size
    fun clearQuizRecords() { _quizRecords.value = emptyList(); writeQuizRecords(emptyList()) }
    fun saveQuizRecord(correct: Int, total: Int, seconds: Int) {
        // The new record goes first, and anything past MAX_QUIZ_RECORDS (the oldest) is dropped;
        // for example, a 31st save discards the earliest run.
        val list = (listOf(QuizRecord(System.currentTimeMillis(), correct, total, seconds)) + _quizRecords.value).take(MAX_QUIZ_RECORDS)
        _quizRecords.value = list
        writeQuizRecords(list)
    }

    private fun writeQuizRecords(list: List<QuizRecord>) {
        try {
            val arr = JSONArray()
            list.forEach { r ->
                arr.put(JSONObject().apply {
                    put("time", r.time); put("correct", r.correct)
                    put("total", r.total); put("seconds", r.seconds)
                })
            }
            itemsFile(QUIZ_HISTORY_FILE).writeText(arr.toString())
        } catch (e: Exception) {
            Log.e(TAG, "写入答题记录失败", e)
        }
    }

    private fun readQuizRecords(): List<QuizRecord> = try {
        val f = itemsFile(QUIZ_HISTORY_FILE)
        if (!f.exists()) emptyList() else {
            val arr = JSONArray(f.readText())
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                QuizRecord(o.optLong("time"), o.optInt("correct"), o.optInt("total"), o.optInt("seconds"))
            }
        }
    } catch (e: Exception) { Log.e(TAG, "读取答题记录失败", e); emptyList() }

    // ===== 打卡 =====

    private const val CHECKIN_FILE = "checkin.json"
    private val _checkinDays = MutableStateFlow<Set<String>>(emptySet())
    val checkinDays: StateFlow<Set<String>> = _checkinDays.asStateFlow()

    /** 今日 yyyy-MM-dd */
    fun todayDateStr(): String {
        val c = Calendar.getInstance()
        return String.format(
            "%04d-%02d-%02d",
            c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)
        )
    }

    /** 今日是否已打卡 */
    fun isCheckedToday(): Boolean = todayDateStr() in _checkinDays.value

    /** 切换今日打卡状态 */
    fun toggleCheckinToday() {
        val d = todayDateStr()
        val set = _checkinDays.value.toMutableSet()
        // Toggles, so a second tap on the same day removes today's check-in.
        if (d in set) set.remove(d) else set.add(d)
        _checkinDays.value = set
        writeCheckin(set)
    }

    fun totalCheckinDays(): Int = _checkinDays.value.size

    /** 连续天数：从今天（没签算昨天）往前数 */
    fun streakDays(): Int {
        val set = _checkinDays.value
        // An empty set skips the Calendar walk.
        if (set.isEmpty()) return 0
        val c = Calendar.getInstance()
        // 今天没签就从昨天算起
        if (todayDateStr() !in set) c.add(Calendar.DAY_OF_MONTH, -1)
        var n = 0
        // Walks back one day at a time until a date is missing; Calendar.add handles month and
        // year rollover, so Jan 1 steps to Dec 31.
        while (true) {
            val d = String.format(
                "%04d-%02d-%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)
            )
            if (d !in set) break
            n++
            c.add(Calendar.DAY_OF_MONTH, -1)
        }
        return n
    }

    private fun writeCheckin(set: Set<String>) {
        try {
            val arr = JSONArray()
            // Sorted so the file lists dates in ascending order.
            set.sorted().forEach { arr.put(it) }
            itemsFile(CHECKIN_FILE).writeText(arr.toString())
        } catch (e: Exception) {
            Log.e(TAG, "写入打卡失败", e)
        }
    }

    private fun readCheckin(): Set<String> = try {
        val f = itemsFile(CHECKIN_FILE)
        if (!f.exists()) emptySet() else {
            val arr = JSONArray(f.readText())
            (0 until arr.length()).map { arr.optString(it) }.toSet()
        }
    } catch (e: Exception) { Log.e(TAG, "读取打卡失败", e); emptySet() }

    // ===== 登录/清理缓存/退登/注销（本地操作）=====

    private val _login = MutableStateFlow(LoginState())
    val login: StateFlow<LoginState> = _login.asStateFlow()

    fun login(phone: String) {
        prefs.saveLogin(phone)
        // The state is reread from prefs so the flow mirrors exactly what was stored.
        _login.value = prefs.loginState()
    }

    /** 退登：仅清登录态 */
    fun logout() {
        prefs.clearLogin()
        _login.value = prefs.loginState()
    }

    /** 保存令牌；昵称非空白时一并保存 */
    fun saveAuth(accessToken: String, refreshToken: String, nickname: String) {
        // Both tokens are always overwritten, while a blank nickname leaves the stored one
        // unchanged.
        prefs.accessToken = accessToken
        prefs.refreshToken = refreshToken
        if (nickname.isNotBlank()) {
            prefs.nickname = nickname
        }
    }

    /** 注销：清登录态、全部本地活动数据与缓存 */
    fun deleteAccount() {
        prefs.clearLogin()
        // Reset to a default LoginState directly instead of being reread from prefs.
        _login.value = LoginState()
        _history.value = emptyList()
        _likes.value = emptyList()
        _notes.value = emptyList()
        _checkinDays.value = emptySet()
        _quizRecords.value = emptyList()
        deletePrivateFile(HISTORY_FILE)
        deletePrivateFile(LIKES_FILE)
        deletePrivateFile(NOTES_FILE)
        deletePrivateFile(CHECKIN_FILE)
        deletePrivateFile(QUIZ_HISTORY_FILE)
        // The cache directory is emptied as well as the activity files.
        clearCacheFiles()
    }

    /** 清空缓存目录 */
    fun clearCache() {
        clearCacheFiles()
    }

    private fun clearCacheFiles() {
        try {
            // Deletes each child of cacheDir but not the directory itself; a null listing deletes
            // nothing.
            appContext!!.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        } catch (e: Exception) {
            Log.e(TAG, "清空缓存失败", e)
        }
    }

    /**
     * Every archive lives directly in the app's internal files directory.
     */
    private fun itemsFile(name: String) = File(appContext!!.filesDir, name)

    private fun writePoems(name: String, items: List<Poem>) {
        try {
            val arr = JSONArray()
            // Full poem objects are written, so saved entries keep their content even if the
            // assets later change.
            items.forEach { arr.put(it.toJson()) }
            itemsFile(name).writeText(arr.toString())
        } catch (e: Exception) {
            Log.e(TAG, "写入 $name 失败", e)
        }
    }

    private fun readPoems(name: String): List<Poem> = try {
        val f = itemsFile(name)
        // No file yet means no saved entries, which is not an error.
        if (!f.exists()) emptyList()
        else {
            val arr = JSONArray(f.readText())
            (0 until arr.length()).map { Poem.fromJson(arr.getJSONObject(it)) }
        }
    } catch (e: Exception) {
        Log.e(TAG, "读取 $name 失败", e)
        emptyList()
    }

    private fun deletePrivateFile(name: String) {
        try {
            // The Boolean result of delete is ignored, so a file that does not exist is silently
            // skipped.
            itemsFile(name).delete()
        } catch (e: Exception) {
            Log.e(TAG, "删除 $name 失败", e)
        }
    }

    // ===== 心情 =====

    /** 心情轴向（静态） */
    val moods: List<Mood> = listOf(
        Mood("zhuang", "壮怀", "铁马冰河，长风万里", "壮", listOf("豪放", "家国", "咏怀")),
        Mood("rou", "柔情", "一寸相思，千里明月", "柔", listOf("相思", "闺怨", "亲情", "悼亡")),
        Mood("shan", "山水", "行到水穷，坐看云起", "山", listOf("山水", "田园", "隐逸", "闲适")),
        Mood("lv", "孤旅", "客路青山，孤舟夜雨", "旅", listOf("羁旅", "思乡", "送别", "边塞")),
        Mood("gu", "怀古", "江山如画，一时豪杰", "古", listOf("怀古", "咏史")),
        Mood("chan", "禅意", "心远地偏，悠然自得", "禅", listOf("禅意", "哲理"))
    )

}

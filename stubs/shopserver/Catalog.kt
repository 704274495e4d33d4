// Stand-in for the shop's server, which can't be had: the public catalogue routes (app init,
// countries, categories and layouts, product list with filters, search, stories, reviews, pages).
package shopserver

import com.google.gson.JsonObject

fun Store.descendants(id: Int): List<Int> = listOf(id) + categories.filter { it.parentId == id }.flatMap { descendants(it.id) }

fun Store.tileJson(t: Tile, language: String?) = mapOf(
    "id" to t.id, "parent" to t.parent, "type" to t.type, "status" to "a", "listOrder" to tiles.indexOf(t),
    "category" to categoryJson(t.category), "virtualCategory" to virtualJson(t.virtualCategory), "brand" to brandJson(t.brand),
    "product" to t.product?.let { productJson(product(it)) }, "cover" to t.cover, "isNew" to t.isNew, "discountsOnly" to t.discountsOnly,
    "coverTitle" to (t.coverTitle.ifEmpty { null } ?: categories.find { it.id == t.category }?.name ?: virtuals.find { it.id == t.virtualCategory }?.name)
        ?.let { it[language] ?: it["en"] }, "countdown" to if (t.type == "d") countdownJson() else null
)

fun Store.treeJson(c: Category): Map<String, Any?> = mapOf("category" to categoryJson(c.id), "type" to "c",
    "children" to categories.filter { it.parentId == c.id }.map { treeJson(it) }.ifEmpty { null })

/** Every search term must occur in the title, brand or category name (either language). */
fun Store.matches(p: Product, q: String): Boolean {
    val text = (p.title.values + brands.find { it.id == p.brand }?.name?.values.orEmpty() +
        categories.find { it.id == p.category }?.name?.values.orEmpty()).joinToString(" ").lowercase()
    return q.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }.all { it in text }
}

/** Products of the same categories, then of the same brands, as the given ones, leaving those out. */
fun Store.related(given: List<Product>) = (products.filter { p -> given.any { it.category == p.category } } +
    products.filter { p -> given.any { it.brand == p.brand } }).filter { it !in given }.distinct().take(10)

fun Store.productList(r: Req): Any {
    val ids = r.qInts("tid[]")
    if (ids.isNotEmpty()) return okSet(related(ids.mapNotNull { id -> products.find { it.id == id } }).map(::productJson))
    var list = products.toList()
    val cats = r.qInts("categoryId[]").filter { it != 0 }
    if (cats.isNotEmpty()) list = if (r.q("virtual") == "y") virtuals.filter { it.id in cats }.flatMap { it.products }.let { v -> list.filter { it.id in v } }
        else cats.flatMap { if (r.q("isRecursive") == "y") descendants(it) else listOf(it) }.let { c -> list.filter { it.category in c } }
    r.qInts("brands[]").takeIf { it.isNotEmpty() }?.let { b -> list = list.filter { it.brand in b } }
    if (r.q("newsOnly") == "y") list = list.filter { it.isNew }
    if (r.q("discountsOnly") == "y") list = list.filter { it.price < it.listPrice }
    val range = list
    r.q("minPrice")?.toIntOrNull()?.let { m -> list = list.filter { it.price >= m } }
    r.q("maxPrice")?.toIntOrNull()?.let { m -> list = list.filter { it.price <= m } }
    if (list.isEmpty()) fail(NOT_FOUND, "No products match your selection")
    list = when (r.q("sort[]")) {
        "+price" -> list.sortedBy { it.price }
        "-price" -> list.sortedByDescending { it.price }
        else -> list.sortedByDescending { it.isNew }
    }
    val offset = r.q("offset")?.toIntOrNull() ?: 0
    val page = list.drop(offset).take(r.q("limit")?.toIntOrNull() ?: 36)
    return ok(mapOf("set" to page.map(::productJson), "countdown" to if (page.any { it.countdown }) countdownJson() else null,
        "filter" to mapOf("sort" to r.q("sort[]"), "minPrice" to (range.minOfOrNull { it.price } ?: 0),
            "maxPrice" to (range.maxOfOrNull { it.price } ?: 0), "newsOnly" to (r.q("newsOnly") ?: "n"),
            "discountsOnly" to (r.q("discountsOnly") ?: "n"))))
}

/** Resolves a web path's last segment (a slug of a product, category, virtual category or brand name) for deep links. */
fun Store.resolveUrl(path: String): Any {
    val key = slug(path.split('/').lastOrNull { it.isNotBlank() }?.removeSuffix(".html"))
    val hit = products.find { slug(it.title["en"]) == key }?.let { "p" to productJson(it) }
        ?: categories.find { slug(it.name["en"]) == key }?.let { "c" to categoryJson(it.id) }
        ?: virtuals.find { slug(it.name["en"]) == key }?.let { "v" to virtualJson(it.id) }
        ?: brands.find { slug(it.name["en"]) == key }?.let { "b" to brandJson(it.id) }
        ?: fail(NOT_FOUND, "Nothing found at /$path")
    return okSet(listOf(mapOf("type" to hit.first, "item" to hit.second)))
}

fun Store.catalogRoutes() = listOf(
    Route("GET", "init") {
        val set = init.deepCopy()
        set.add("fees", fees)
        set.add("countries", gson.toJsonTree(countries.map(::countryJson)))
        okSet(set)
    },
    Route("GET", "countries") { okSet(countries.map(::countryJson)) },
    Route("GET", "states") { r ->
        val states = r.q("countryId")?.toIntOrNull()?.let { country(it)?.states.orEmpty() } ?: countries.flatMap { it.states }
        if (states.isEmpty()) fail(NOT_FOUND, "No states for this country")
        okSet(states.map { mapOf("id" to it.id, "name" to it.name) })
    },
    Route("GET", "cities") { r ->
        val states = countries.flatMap { it.states }
        val cities = r.q("stateId")?.toIntOrNull()?.let { id -> states.find { it.id == id }?.cities.orEmpty() } ?: states.flatMap { it.cities }
        if (cities.isEmpty()) fail(NOT_FOUND, "No cities for this state")
        okSet(cities.map { mapOf("id" to it.id, "name" to it.name) })
    },
    Route("GET", "mobileCategories") { r -> okSet(tiles.filter { it.parent == null }.map { tileJson(it, r.q("language")) }) },
    Route("GET", "mobileCategory/{parentId}/layout") { r ->
        val id = r.id("parentId")
        if (tiles.none { it.id == id }) fail(NOT_FOUND, "Category layout $id not found")
        okSet(tiles.filter { it.parent == id }.map { tileJson(it, r.q("language")) })
    },
    Route("GET", "mobileSidebarMenu/tree") { okSet(categories.filter { it.parentId == null }.map { treeJson(it) }) },
    Route("GET", "products") { productList(it) },
    Route("GET", "product/{id}") { r ->
        val p = product(r.id("id"))
        ok(mapOf("set" to productJson(p), "countdown" to if (p.countdown) countdownJson() else null))
    },
    Route("GET", "product/{id}/related") { r ->
        okSet(related(listOf(product(r.id("id")))).map(::productJson))
    },
    Route("GET", "product/{id}/reviews") { r ->
        val p = product(r.id("id"))
        okSet(reviews.filter { it.product == p.id }.sortedByDescending { it.dateCreated }
            .map { mapOf("fullName" to it.fullName, "message" to it.message, "rate" to it.rate, "dateCreated" to it.dateCreated) })
    },
    Route("GET", "search/bestSellers") { okSet(products.sortedByDescending { it.sold }.take(12).map(::productJson)) },
    Route("GET", "search/hots") { okSet(hotSearches.sortedByDescending { searchLog[it.s("payload")?.lowercase()] ?: 0 }) },
    Route("POST", "search/log") { r ->
        r.body.s("q")?.let { searchLog.merge(it.lowercase(), 1, Int::plus) }
        okSet(emptyList<Any>())
    },
    Route("POST", "search/suggestions") { r ->
        val q = r.body.s("q")?.lowercase() ?: fail(BAD, "Please type something to search")
        val names = brands.map { it.name } + categories.map { it.name } + products.map { it.title }
        okSet(names.flatMap { it.values }.filter { q in it.lowercase() }.distinct().sorted().take(10))
    },
    Route("POST", "search") { r ->
        val q = r.body.s("q") ?: fail(BAD, "Please type something to search")
        searchLog.merge(q.lowercase(), 1, Int::plus)
        val found = products.filter { matches(it, q) }
        if (found.isEmpty()) fail(NOT_FOUND, "No results for \"$q\"")
        okSet(found.drop(r.body.i("offset") ?: 0).take(r.body.i("limit") ?: 36).map(::productJson))
    },
    Route("GET", "storyGroups") { r ->
        val cats = r.qInts("categories[]")
        val brandIds = r.qInts("brands[]")
        okSet(stories.filter { g ->
            (if (r.q("virtual") == "y") g.virtualCategories else g.categories).any { it in cats } || g.brands.any { it in brandIds }
        }.map { g ->
            mapOf("id" to g.id, "name" to g.name, "items" to g.items.map {
                mapOf("cover" to it.cover, "title" to it.title, "product" to it.product?.let { id -> productJson(product(id)) },
                    "category" to it.category, "brand" to it.brand, "virtualCategory" to it.virtualCategory)
            })
        })
    },
    Route("GET", "content/{code}") { r ->
        val code = r.path["code"] ?: ""
        val page = contents.get(code) as? JsonObject ?: fail(NOT_FOUND, "Page $code not found")
        okSet(mapOf("code" to code, "title" to page.o("title"), "content" to page.o("content")))
    },
    Route("GET", "tsoftUrl/{path}") { r -> resolveUrl(r.path["path"] ?: "") },
)

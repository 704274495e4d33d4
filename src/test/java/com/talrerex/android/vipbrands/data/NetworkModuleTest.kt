/*
 * Runs NetworkModule's login, shopping bag and coupon calls against the shop server that TestShop
 * starts, and blocks on each answer so its code and body can be checked directly. The @Before step
 * points NetworkModule.baseUrl at that server before any call is made. api is a getter, so every
 * use constructs a new NetworkModule. State carries from one call to the next only through the
 * server, such as the token and the bag rows.
 */
package com.talrerex.android.vipbrands.data

import com.talrerex.android.vipbrands.TestShop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test

/** NetworkModule's calls against the stand-in shop server, on the paths the jobs rest on. */
class NetworkModuleTest {

    private val api get() = NetworkModule()

    @Before
    fun start() = TestShop.start()

    /**
     * Posts the e-mail and password as a map and blocks until the server answers; callers read
     * either the code or result.set from that answer.
     */
    private fun login(email: String, password: String) =
        api.postLogin("YOUR_API_KEY", hashMapOf("email" to email, "password" to password)).blockingGet()

    @Test
    fun loginChecksThePasswordAndGivesAToken() {
        // A wrong password is answered with code 401.0002. This is not the 401.0001 that an
        // unknown token gets further down.
        assertEquals("401.0002", login("sara@shop.example", "wrong").code)
        val set = login("sara@shop.example", "secret456").result!!.set!!
        assertNotNull(set.token)
        assertEquals("sara@shop.example", set.customer!!.email)
    }

    @Test
    fun signedInBagTotalsComeFromItsItemsAndAnUnknownTokenIsRefused() {
        val set = login("sara@shop.example", "secret456").result!!.set!!
        val id = set.customer!!.id
        api.postShoppingBag("YOUR_API_KEY", set.token, id, hashMapOf("product" to 2, "productOption" to 203, "qty" to 2)).blockingGet()
        api.postShoppingBag("YOUR_API_KEY", set.token, id, hashMapOf("product" to 5, "productOption" to 537, "qty" to 1)).blockingGet()

        val bag = api.getShoppingBag("YOUR_API_KEY", set.token, id).blockingGet()
        assertEquals("200.0000", bag.code)
        // The total comes from the items that were added: two of the first item at 650 and one of
        // the second at 420 give 2 * 650 + 420 = 1720.
        assertEquals(2 * 650 + 420, bag.result!!.shoppingBagSummary!!.totalPrice)
        // The customer id is right but the token was never issued, so the bag is refused with
        // 401.0001 instead of the 200.0000 above.
        assertEquals("401.0001", api.getShoppingBag("YOUR_API_KEY", "no-such-token", id).blockingGet().code)
    }

    @Test
    fun aCouponIsCheckedAgainstTheItems() {
        val products = arrayListOf(hashMapOf("product" to 5, "productOption" to 537, "qty" to 1))
        val known = api.getCouponProducts("YOUR_API_KEY", hashMapOf("products" to products, "coupon" to "WELCOME10")).blockingGet()
        assertEquals("200.0000", known.code)
        val unknown = api.getCouponProducts("YOUR_API_KEY", hashMapOf("products" to products, "coupon" to "NOPE")).blockingGet()
        // An unknown coupon still returns an answer, so blockingGet does not throw. Only its code,
        // 404.0404, tells it apart from a known coupon.
        assertEquals("404.0404", unknown.code)
    }
}

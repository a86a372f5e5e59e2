/*
 * Calls each GamerCenter event method once with valid arguments and once with an invalid one
 * (negative, empty or null), then checks that each event name reached the server exactly once,
 * carrying the valid value. This shows that the invalid call is refused before it is stored or
 * sent.
 */
package com.weltazo.tool

import com.alibaba.fastjson.JSONPath
import com.weltazo.em.GenderType
import com.weltazo.em.PaymentType
import com.weltazo.em.TypeVirtualCurrency
import com.weltazo.em.TypeVirtualItem
import com.weltazo.model.coin.VirtualCoin
import com.weltazo.model.coin.VirtualItemType
import org.junit.Assert.assertEquals
import org.junit.Test
import stub.analytics.IngestServer

class GamerCenterTest : IngestTest() {
    @Test
    fun eachCallIsSentWithItsModelUnlessItsCheckRefusesIt() {
        startedSdk()
        val items = arrayListOf(VirtualItemType("sword", 1))
        // An empty item id, which the item checks refuse.
        val noId = arrayListOf(VirtualItemType("", 1))
        Gamer.gamerCenter.run {
            setRoleId("role-1")
            setGameArea("area-2")
            setGender(GenderType.FEMALE)
            // In each pair below, the first call is accepted and the second is refused.
            setAge(18); setAge(-1)
            setLevel(3); setLevel(-3)
            MobileBind("13800000000", true); MobileBind("", true)
            gameBegin("l1"); gameBegin("")
            gameComplete("l1"); gameComplete("")
            gameFail("l1", "timeout"); gameFail("", "timeout")
            errorReport("oops")
            ButtonClick("ok")
            ActivityLife("Main", "onStop")
            ActivityUserRunningTime(30, "Main")
            openGift("g1", items, arrayListOf(VirtualCoin("gold", 5))); openGift("g1", items, arrayListOf(VirtualCoin("gold", -5)))
            sysGiveVC("daily", 10); sysGiveVC("daily", -10)
            sysGiveVI(items); sysGiveVI(noId)
            buyVirtualItemsByVC("shop", 5, items); buyVirtualItemsByVC("shop", 5, noId)
            exchangeVCbyVI(items, "melt", 2); exchangeVCbyVI(items, "melt", -2)
            exchangeVIbyVI(items, items); exchangeVIbyVI(items, null)
            exchangeVCbyVC("gold", 10, "gem", 1); exchangeVCbyVC("gold", 10, "", 1)
            consumeVirtualItem(TypeVirtualItem.PROP, "use", 1); consumeVirtualItem(null, "use", 1)
            OtherEvent("note", "a=1")
            buyVirtualItemsByRC(TypeVirtualCurrency.EUR, 2, items, "p1", PaymentType.WXPAY); buyVirtualItemsByRC(TypeVirtualCurrency.EUR, -2, items, "p1", PaymentType.WXPAY)
        }
        settle("buyVirtualItemsByRC") // sent at once, with all before it
        // Maps each event name to path=value; FEMALE is sent as gender 2, and the payment type is
        // compared through wire.
        val expected = mapOf("setGender" to "gender=2", "setAge" to "age=18", "setLevel" to "level=3", "mobileBind" to "bind=true",
                "levelsBegin" to "levelId=l1", "levelsComplete" to "levelId=l1", "levelsFail" to "reason=timeout", "error" to "error=oops",
                "button" to "button=ok", "activityLife" to "lifecycle=onStop", "activityTime" to "time=30", "openGift" to "giftId=g1",
                "sysGiveVC" to "amount=10", "sysGiveVI" to "items[0].itemId=sword", "buyVirtualItemsByVC" to "method=shop",
                "exchangeVCbyVI" to "amount=2", "exchangeVIbyVI" to "toItems[0].count=1", "exchangeVCbyVC" to "toCoin=gem",
                "consumeVirtualItem" to "itemType=PROP", "other" to "params=a=1", "buyVirtualItemsByRC" to "paymentType=${wire("微信支付")}")
        for ((event, field) in expected) {
            // limit 2 splits only at the first =, so "params=a=1" gives the path params and the
            // value a=1.
            val (name, value) = field.split("=", limit = 2)
            // Comparing with a one-element list checks both the value and that no second, refused
            // event arrived; paths such as items[0].itemId reach into arrays.
            assertEquals(event, listOf(value), received(event).map { JSONPath.eval(it, "$.$name").toString() })
        }
        // Role id and game area are read from the batch itself.
        assertEquals(listOf("role-1", "area-2"), IngestServer.batches.last().run { listOf(get("roleId"), get("gameArea")) })
    }
}

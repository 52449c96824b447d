/*
 * Tests the shop and equipment screens by driving drags, taps and frames through Player, then
 * checking view fields read by reflection and pixel colours of the drawn frame.
 */
package com.melritor.ms1free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@Test
	public void theListScrollsWithinItsEndsAndTheConfirmPopupCancels() {
		Player p = new Player().toGame();
		p.title("SHOP");
		// A 400-pixel drag to the left moves kf_scrollX by 400.
		p.drag(600, 250, 200, 250);
		assertEquals(400, p.field("kf_scrollX"));
		assertFalse((Boolean) p.field("m_BuyClick")); // a scroll buys nothing
		// From 400, three 780-pixel drags would reach 2740, but the scroll stops at its far end,
		// 1764. Four drags back would pass 0 and stop there.
		for (int i = 0; i < 3; i++)
			p.drag(790, 250, 10, 250);
		assertEquals(1764, p.field("kf_scrollX"));
		for (int i = 0; i < 4; i++)
			p.drag(10, 250, 790, 250);
		assertEquals(0, p.field("kf_scrollX"));

		// At scroll 0 this spot picks item 1 and opens the confirm popup.
		p.tap(300, 200);
		assertTrue((Boolean) p.field("m_BuyClick"));
		assertEquals(1, p.field("m_curItem"));
		assertTrue(p.is(210, 400, 0xFFF4E0)); // the popup
		p.tap(482, 389); // no
		assertFalse((Boolean) p.field("m_BuyClick"));
		assertTrue(p.is(210, 400, 0x8C8CB4)); // the list again
	}

	@Test
	public void equipmentListsBoughtItemsAndEquipsAndReleases() {
		Player p = new Player().toGame();
		// Items bought as 3 and 7 appear in paid_item as 4 and 8, one above the index.
		p.clet().setItemBuy(3);
		p.clet().setItemBuy(7);
		p.title("EQUIP");
		assertArrayEquals(new int[] { 4, 8 }, (int[]) p.field("paid_item"));
		assertTrue(p.is(20, 110, 0x8C8CB4)); // two boxes, no third
		assertTrue(p.is(216, 110, 0x8C8CB4));
		assertFalse(p.is(412, 110, 0x8C8CB4));
		assertTrue(p.is(40, 380, 0x3366CC)); // EQUIP
		// The same button first equips item 3 and then releases it. Item 7 is never equipped.
		p.tap(107, 395);
		assertEquals(1, p.clet().getItemEquip(3));
		assertTrue(p.is(40, 380, 0xCC3333)); // RELEASE
		p.tap(107, 395);
		assertEquals(0, p.clet().getItemEquip(3));
		assertEquals(0, p.clet().getItemEquip(7));
	}
}

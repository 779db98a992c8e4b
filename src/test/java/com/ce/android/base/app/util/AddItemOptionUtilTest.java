package com.ce.android.base.app.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.incentivio.sdk.data.jackson.mobilelist.SubGroup;
import com.incentivio.sdk.data.jackson.order.AddOrderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Job: quick add from the menu (GroupListingActivity, GroupItemsActivity, the cart's
 * recommendations). An item goes in with its preselected options only: the default and locked
 * modifiers, each with its own preselected options.
 */
@RunWith(RobolectricTestRunner.class)
public class AddItemOptionUtilTest {

    @Test
    public void aQuickAddSendsTheDefaultAndLockedOptionsWithTheirOwn() throws Exception {
        SubGroup[] groups = new ObjectMapper().readValue("[{\"groupId\": \"sauce\", \"minItemSelections\": 1, \"items\": ["
                + "{\"itemId\": \"ketchup\", \"price\": 0, \"defaultModifier\": true},"
                + "{\"itemId\": \"mayo\", \"price\": 500},"
                + "{\"itemId\": \"dip\", \"price\": 700, \"lockedModifier\": true, \"optionGroups\": [{\"groupId\": \"size\", \"items\": ["
                + "{\"itemId\": \"small\", \"price\": 0}, {\"itemId\": \"large\", \"price\": 300, \"defaultModifier\": true}]}]}]}]",
                SubGroup[].class);
        List<AddOrderItem> options = AddItemOptionUtil.addOrderItemsOptions(Arrays.asList(groups), false);
        assertEquals(2, options.size());
        assertEquals("ketchup", options.get(0).getItemId());
        assertEquals("dip", options.get(1).getItemId());
        assertEquals(700, options.get(1).getPrice());
        assertEquals("sauce", options.get(1).getGroupId());
        assertEquals(1, options.get(1).getOptions().size());
        assertEquals("large", options.get(1).getOptions().get(0).getItemId());
        assertEquals("size", options.get(1).getOptions().get(0).getGroupId());
    }
}

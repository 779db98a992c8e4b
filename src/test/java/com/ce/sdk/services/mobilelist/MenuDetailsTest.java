package com.ce.sdk.services.mobilelist;

import com.ce.sdk.BackendTest;
import com.ce.sdk.services.item.ItemDetailsListener;
import com.ce.sdk.services.item.ItemDetailsService;
import com.ce.sdk.services.stores.OutOfStockListener;
import com.ce.sdk.services.stores.OutOfStockService;
import com.incentivio.sdk.data.jackson.mobilelist.GroupResponse;
import com.incentivio.sdk.data.jackson.mobilelist.Item;
import com.incentivio.sdk.data.jackson.stores.OutOfStockResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs: group items and item detail, as GroupListingActivity, GroupItemsActivity and
 * OrderItemDetailActivity call them: a menu group, an item with its options, and the store's
 * out-of-stock items.
 */
public class MenuDetailsTest extends BackendTest implements GroupRetrievalListener, ItemDetailsListener,
        OutOfStockListener {

    private Object value;
    private IncentivioException error;

    public void onSuccess(GroupResponse r) { value = r; }
    public void onError(IncentivioException e) { error = e; }
    public void onItemDetailsSuccess(Item r) { value = r; }
    public void onItemDetailsFailed(IncentivioException e) { error = e; }
    public void onOutOfStockSuccess(OutOfStockResponse r) { value = r; }
    public void onOutOfStockError(IncentivioException e) { error = e; }

    private void group(String groupId) throws Exception {
        GroupRetrievalService service = bind(GroupRetrievalService.class);
        service.setGroupRetrievalListener(this);
        service.getCachedGroupDetails("store-1", groupId);
        run();
    }

    private void item(String itemId) throws Exception {
        ItemDetailsService service = bind(ItemDetailsService.class);
        service.setItemDetailsListener(this);
        service.getItemDetails("store-1", "lunch", "burgers", itemId);
        run();
    }

    @Test
    public void aGroupIsReadWithItsItems() throws Exception {
        group("burgers");
        GroupResponse group = (GroupResponse) value;
        assertEquals("Burgers", group.getDisplayInfo().get(0).getTitle());
        assertEquals("burger", group.getItems().get(0).getItemId());
        assertTrue(group.getItems().get(1).isOutOfStock());
    }

    @Test
    public void anItemIsReadWithItsOptions() throws Exception {
        item("burger");
        Item item = (Item) value;
        assertEquals(8500, item.getPrice());
        assertEquals("lunch", item.getCatalogId());
        assertEquals(1500, item.getOptionGroups().get(0).getItems().get(1).getPrice());
    }

    @Test
    public void theStoresOutOfStockItemsAreListed() throws Exception {
        OutOfStockService service = bind(OutOfStockService.class);
        service.setOutOfStockListener(this);
        service.getOutOfStockItems("store-1");
        run();
        assertEquals(Collections.singletonList("veggie"), ((OutOfStockResponse) value).getOutOfStockItemList());
    }

    @Test
    public void anUnknownGroupShowsTheServersError() throws Exception {
        group("pizzas");
        assertEquals(1004, error.getErrorCode());
        assertEquals("GROUP_NOT_FOUND", error.getErrorMessage());
    }

    @Test
    public void anUnknownItemShowsTheServersError() throws Exception {
        item("pizza");
        assertEquals("ITEM_NOT_FOUND", error.getErrorMessage());
        assertEquals("Unknown item pizza", error.getErrorDescription());
    }
}

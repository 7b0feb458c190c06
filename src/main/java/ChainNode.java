/**
 * Keeps a singly linked chain of nodes, with its head and a chainMode flag stored in the shared
 * GameServiceHolder. handleEvent acts on event codes -118 to -115. pushNode can link a node in
 * front of the head, then sets chainMode and sends -117 so processChain acts by that mode. Event
 * -116 unlinks every node from a given node up to this one and sends each of them -118 so it
 * leaves its parent. Event -115 is forwarded along the chain; at the chain's end it makes this
 * node the head and moves on through sendToChain.
 */
public final class ChainNode extends LayoutNode {
    public ChainNode nextNode;

    private static void sendToChain(int key) {
        GameServiceHolder mh = GameServiceHolder.getInstance();
        ChainNode chain = mh.chainHead;
        ChainNode next = chain.nextNode;
        // If the head has a successor, that node is pushed in mode 1. Otherwise the holder's head
        // is cleared and the old head loses its parent.
        if (next != null) {
            pushNode((byte) 1, next, key);
        } else {
            mh.markDirty();
            mh.chainHead = null;
            chain.setParent(null);
        }
    }

    private void processChain() {
        GameServiceHolder mh = GameServiceHolder.getInstance();
        byte flag = mh.chainMode;
        // Mode 1 works on the chain head; any other mode works on this node's successor.
        UiComponent chain = flag == 1 ? mh.chainHead : nextNode;
        LayoutNode oldParent = null;
        if (chain != null) {
            // The chain's parent is taken over only when this node has none of its own.
            if (parent == null) {
                oldParent = chain.parent;
            }
            if (flag == 1) {
                // Unlinks everything from the old head up to this node, then makes this node the
                // new head.
                dispatchEvent(chain, -116, -1);
                mh.chainHead = this;
            } else if (flag == 2) {
                // Mode 2 detaches the successor.
                chain.setParent(null);
            }
            if (oldParent != null) {
                setParent(oldParent);
            }
        }
        mh.attachNode(this);
        markDirty();
        // The mode goes back to 0 once it has been applied.
        mh.chainMode = (byte) 0;
    }

    private void forwardMessage(UiComponent tree, int eventType, int param) {
        setParent(null);
        nextNode.dispatchEvent(tree, eventType, param);
    }

    private static void pushNode(byte flag, ChainNode link, int key) {
        GameServiceHolder mh = GameServiceHolder.getInstance();
        // Only key -2 links the node in front of the current head; any other key leaves the links
        // alone.
        if (key == -2) {
            link.nextNode = mh.chainHead;
            mh.chainHead = link;
        }
        mh.chainMode = flag;
        mh.markDirty();
        link.dispatchEvent(mh.chainHead, -117, key);
    }

    public final boolean handleEvent(UiComponent tree, int eventType, int param) {
        switch (eventType) {
            case -118:
                tree.setParent(null);
                return true;
            case -117:
                processChain();
                return true;
            case -116:
                ChainNode current = (ChainNode) tree;
                // This node must be reachable from tree through nextNode links, because the walk
                // stops only on reaching it.
                while (current != this) {
                    ChainNode next = current.nextNode;
                    // The link is cut before -118 is sent, so the node that leaves holds no
                    // successor.
                    current.nextNode = null;
                    next.dispatchEvent(current, -118, -1);
                    current = next;
                }
                return true;
            case -115:
                if (nextNode != null) {
                    forwardMessage(tree, eventType, param);
                } else {
                    GameServiceHolder mh = GameServiceHolder.getInstance();
                    dispatchEvent(mh.chainHead, -116, -1);
                    mh.chainHead = this;
                    mh.chainMode = (byte) 0;
                    sendToChain(-3);
                }
                return true;
            default:
                return false;
        }
    }
}

/*
 * Stores key/element pairs in a height-balanced binary search tree ordered by a Comparator, with a
 * Resolutor breaking comparator ties and every empty child slot filled by a Terminator leaf. A
 * key-less head node sits above the root (head.left), so replacing the root is just another parent
 * link; head.left is null when the tree is empty. Insertion and removal descend from the root,
 * splice a node in or out, then call fixupInsertion or fixupRemotion, which walk parent links
 * upward adjusting balance factors, calling the two rotation methods and keeping size. Successor,
 * predecessor and swap operations move between or exchange nodes purely through their links.
 */
package br.com.r4j.commons.util;

import java.util.Comparator;

/**
 * The AVLTerminatedTree class represents an AVL balanced binary tree whose leaves are Terminator nodes.
 * Every node keeps a balance factor of -1, 0, or +1; terminators carry a balance factor of 0.
 */
@SuppressWarnings("rawtypes") public class AVLTerminatedTree {
    /**
     * Orders keys on every descent; when it returns 0 the resolutor decides, so keys equal under
     * the comparator can still live in separate nodes.
     */
    protected Comparator comp;
    /**
     * Breaks comparator ties: resolve compares whole nodes during insertion, resolveKeys compares
     * keys during get and remove; only a zero from it means the same entry, which on insertion
     * replaces the existing node.
     */
    protected Resolutor resol;
    /**
     * Supplies the leaves; the default factory builds a new Terminator per call, so no two slots
     * share one.
     */
    protected TerminatorFactory termFactory;
    /**
     * Sentinel above the root: the root is always head.left and head.right stays null, which stops
     * the upward climb in getSuccessor.
     */
    protected AVLNode head;
    /**
     * Real nodes only; raised by the first insert and fixupInsertion, lowered by fixupRemotion,
     * which every deleteNode branch calls once.
     */
    protected long size = 0;

    /**
     * Selectors for traverse; any value other than PRE_ORDER or POS_ORDER falls through to
     * in-order.
     */
    public static final byte PRE_ORDER = 1;
    public static final byte IN_ORDER = 2;
    public static final byte POS_ORDER = 3;

    @SuppressWarnings("rawtypes") public AVLTerminatedTree ( Comparator compNew, Resolutor resolNew ) {
        // Uses the default factory that creates plain Terminator leaves.
        this(compNew, resolNew, new TerminatorFactory());
    }
    @SuppressWarnings("rawtypes") public AVLTerminatedTree ( Comparator compNew, Resolutor resolNew, TerminatorFactory termFactoryNew ) {
        head = new AVLNode();
        comp = compNew;
        resol = resolNew;
        termFactory = termFactoryNew;
    }
    public void traverse ( byte mode ) {
        if ( head.left == null ) return;

        if ( mode == PRE_ORDER )
            traversePre(head.left);
        else if ( mode == POS_ORDER )
            traversePos(head.left);
        else
            traverseIn(head.left);
    }
	protected void traversePre ( AVLNode theOne ) {
		if ( ! ( theOne.left instanceof Terminator ) )
			traversePre(theOne.left);
		if ( !( theOne.right instanceof Terminator ) )
			traversePre(theOne.right);
	}
	protected void traversePos ( AVLNode theOne ) {
		if ( !( theOne.left instanceof Terminator ) )
			traversePos(theOne.left);
		if ( !( theOne.right instanceof Terminator ) )
			traversePos(theOne.right);
	}
	protected void traverseIn ( AVLNode theOne ) {
		if ( !( theOne.left instanceof Terminator ) )
			traverseIn(theOne.left);
		if ( !( theOne.right instanceof Terminator ) )
			traverseIn(theOne.right);
	}
	/**
	 * A key equal to a stored one under both comparator and resolutor replaces that node rather
	 * than adding one.
	 */
	public void put ( Object key, Object element ) {
		addNode(new AVLNode(key, element));
	}
	protected void addNode ( AVLNode nodeNew ) {
		// First node: size is raised here because fixupInsertion is skipped; a single node needs
		// no balancing.
		if ( head.left == null ) {
			size++;
			head.left = nodeNew;
			head.left.parent = head;

			head.left.left = termFactory.createTerminator(head.left, true);
			head.left.right = termFactory.createTerminator(head.left, false);
			return;
		}

        AVLNode nodeIterator = head.left;
		int result;
		while ( true ) {
			result = comp.compare(nodeNew.key, nodeIterator.key);
			if ( result == 0 ) result = resol.resolve(nodeNew, nodeIterator);
			if ( result < 0 ) {
				if ( nodeIterator.left instanceof Terminator ) {
					// Add the Node
					nodeNew.parent = nodeIterator;
					// The terminator that filled the empty slot becomes the new node's left leaf
					// and only the right leaf is fresh; the right branch below does the same, so
					// the old right terminator ends up on the new node's left.
					nodeNew.left = nodeIterator.left;
					nodeNew.left.parent = nodeNew;
					nodeIterator.left = nodeNew;
					nodeNew.right = termFactory.createTerminator(nodeNew, false);
					// Counts the node and rebalances from its parent upward.
					fixupInsertion(nodeNew);
					return;
				} else{
					nodeIterator = nodeIterator.left;
				}
			} else if ( result > 0 ) {
				if ( nodeIterator.right instanceof Terminator ) {
					// Add the Node
					nodeNew.parent = nodeIterator;
					nodeNew.left = nodeIterator.right;
					nodeNew.left.parent = nodeNew;
					nodeIterator.right = nodeNew;
					nodeNew.right = termFactory.createTerminator(nodeNew, false);
					fixupInsertion(nodeNew);
					return;
				} else{
					nodeIterator = nodeIterator.right;
				}
			} else{
				break;
			}
		}
		// The element is already there: the new node takes its place
		nodeNew.parent = nodeIterator.parent;
		nodeNew.left = nodeIterator.left;
		nodeNew.right = nodeIterator.right;
		nodeNew.balance = nodeIterator.balance;
		if ( nodeIterator.parent.left == nodeIterator ){
			nodeIterator.parent.left = nodeNew;
		} else {
			nodeIterator.parent.right = nodeNew;
		}
		// Every child is non-null, a real node or a Terminator, so these parent updates need no
		// null checks.
		nodeIterator.right.parent = nodeNew;
		nodeIterator.left.parent = nodeNew;
	}
	/**
	 * Returns null both when the key is absent and when the stored element is null.
	 */
	public Object get ( Object key ) {
		if ( head.left == null ) return null;

        AVLNode nodeIterator = head.left;
		int result = 0;
		while ( !( nodeIterator instanceof Terminator ) ) {
			result = comp.compare(key, nodeIterator.key);
			// resolveKeys is used because the probe key has no node to hand to resolve.
			if ( result == 0 ) result = resol.resolveKeys(key, nodeIterator.key);
			if ( result > 0 ) {
				nodeIterator = nodeIterator.right;
			} else if ( result < 0 ) {
				nodeIterator = nodeIterator.left;
			} else{
				// We have a match........
				return nodeIterator.element;
			}
		}

		return null;
	}
	/**
	 * Returns the smallest node in comparator/resolutor order, or null when empty; it is unlinked
	 * from the tree but its own left, right and parent fields are not cleared, so only its key and
	 * element are meaningful.
	 */
	public AVLNode getLeftMostNodeAndRemoveIt () {
        AVLNode thisNode;
		if ( head.left == null || head.left instanceof Terminator ) return null;
		thisNode = head.left;
		while ( !( thisNode.left instanceof Terminator ) ) {
			thisNode = thisNode.left;
		}
		deleteNode(thisNode);
		return thisNode;
	}
	public Object remove ( Object key ) {
		if ( head.left == null ) return null;

        AVLNode nodeIterator = head.left;
		int result = 0;
		while ( !( nodeIterator instanceof Terminator ) ) {
			result = comp.compare(key, nodeIterator.key);
			if ( result == 0 ) result = resol.resolveKeys(key, nodeIterator.key);
			if ( result > 0 ) {
				nodeIterator = nodeIterator.right;
			} else if ( result < 0 ) {
				nodeIterator = nodeIterator.left;
			} else{
				deleteNode(nodeIterator);
				return nodeIterator.element;
			}
		}

		return null;
	}
	/**
	 * Unlinks a real node and starts rebalancing. The diff passed on is +1 when the lost level was
	 * on the parent's left and -1 on its right, since balance is right height minus left height.
	 * Leaf or one-child nodes are replaced by their one real child or a leaf; a node with two
	 * children is replaced by its in-order successor.
	 */
	protected void deleteNode ( AVLNode nodeIterator ) {
		if ( nodeIterator.left instanceof Terminator ) {
			if ( nodeIterator.right instanceof Terminator ) {
				nodeIterator.left.parent = nodeIterator.parent;
				nodeIterator.right.parent = null;
				if ( nodeIterator.parent.left == nodeIterator ) {
					nodeIterator.parent.left = nodeIterator.left;
					fixupRemotion(nodeIterator.parent, 1);
				} else{
					nodeIterator.parent.right = nodeIterator.left;
					fixupRemotion(nodeIterator.parent, -1);
				}
			} else{
				nodeIterator.right.parent = nodeIterator.parent;
				if ( nodeIterator.parent.left == nodeIterator ) {
					nodeIterator.parent.left = nodeIterator.right;
					fixupRemotion(nodeIterator.parent, 1);
				} else{
					nodeIterator.parent.right = nodeIterator.right;
					fixupRemotion(nodeIterator.parent, -1);
				}
			}
		} else{
			if ( nodeIterator.right instanceof Terminator ) {
				nodeIterator.right.parent = null;
				nodeIterator.left.parent = nodeIterator.parent;
				if ( nodeIterator.parent.left == nodeIterator ) {
					nodeIterator.parent.left = nodeIterator.left;
					fixupRemotion(nodeIterator.parent, 1);
				} else{
					nodeIterator.parent.right = nodeIterator.left;
					fixupRemotion(nodeIterator.parent, -1);
				}
			} else{
				// The right child has no left subtree, so it is the in-order successor and moves
				// up directly, taking the left subtree and balance; seen from its new place its
				// right side is one level shorter, hence -1.
				if ( nodeIterator.right.left instanceof Terminator ) {
					nodeIterator.right.left.parent = null;
					if ( nodeIterator.parent.left == nodeIterator ){
						nodeIterator.parent.left = nodeIterator.right;
					} else{
						nodeIterator.parent.right = nodeIterator.right;
					}
					nodeIterator.right.left = nodeIterator.left;
					nodeIterator.left.parent = nodeIterator.right;
					nodeIterator.right.parent = nodeIterator.parent;
					nodeIterator.right.balance = nodeIterator.balance;
					fixupRemotion(nodeIterator.right, -1);
				} else{
					// General case: the leftmost node of the right subtree (the successor) is cut
					// from its parent's left slot, its right subtree or leaf taking that slot,
					// then it takes the removed node's position, children and balance.
					AVLNode changeNode = nodeIterator.right;
					while ( !( changeNode.left instanceof Terminator ) ) {
						changeNode = changeNode.left;
					}
					changeNode.left.parent = null;
					changeNode.parent.left = changeNode.right;
					changeNode.right.parent = changeNode.parent;
					// Saved before changeNode.parent is overwritten; this old parent lost a level
					// on its left, so rebalancing starts there with +1.
					AVLNode nodeTmp = changeNode.parent;

					changeNode.parent = nodeIterator.parent;
					changeNode.right = nodeIterator.right;
					changeNode.left = nodeIterator.left;
					changeNode.balance = nodeIterator.balance;

					if ( nodeIterator.parent.left == nodeIterator ) {
						nodeIterator.parent.left = changeNode;
					} else{
						nodeIterator.parent.right = changeNode;
					}

					nodeIterator.right.parent = changeNode;
					nodeIterator.left.parent = changeNode;
					fixupRemotion(nodeTmp, 1);
				}
			}
		}
		// Removing the last node leaves a Terminator in the root slot; resetting it to null
		// restores the empty marker that put, get and remove test.
		if ( head.left instanceof Terminator ) {
			head.left = null;
		}
	}
	/**
	 * toBeChanged is the parent whose diff side just lost a level. Example: balance 0 losing its
	 * right child gives -1, height unchanged, stop; balance +1 losing its left gives 2 and a
	 * rotation.
	 */
	protected void fixupRemotion ( AVLNode toBeChanged, int diff ) {
		size--;
		// Reached when the removed node was the root with at most one real child; nothing above
		// needs balancing.
		if ( toBeChanged == head ) return;
		toBeChanged.balance = toBeChanged.balance + diff;
		if ( toBeChanged.balance == 2 ) {
			// With a balanced right child one rotation keeps the subtree height, so the walk
			// stops; otherwise the height drops by one and the walk continues.
			if ( toBeChanged.right.balance == 0 ) {
				shrinkRightSubTree(toBeChanged);
                return;
			} else if ( toBeChanged.right.balance > 0 ) {
				shrinkRightSubTree(toBeChanged);
			} else{
				shrinkLeftSubTree(toBeChanged.right);
				shrinkRightSubTree(toBeChanged);
			}
			// After a rotation toBeChanged.parent is the node that rose into its place, the new
			// subtree root.
			toBeChanged = toBeChanged.parent;
		} else if ( toBeChanged.balance == -2 ) {
			if ( toBeChanged.left.balance == 0 ) {
				shrinkLeftSubTree(toBeChanged);
                return;
			} else if ( toBeChanged.left.balance < 0 ) {
				shrinkLeftSubTree(toBeChanged);
			} else{
				shrinkRightSubTree(toBeChanged.left);
				shrinkLeftSubTree(toBeChanged);
			}
			toBeChanged = toBeChanged.parent;
		} else if ( toBeChanged.balance != 0 ) {
			return;
		}
        AVLNode nodeParent = toBeChanged.parent;
		// Loop invariant: the subtree rooted at toBeChanged just lost one level and nodeParent is
		// its parent.
		while ( nodeParent != head ) {
			if ( nodeParent.left == toBeChanged ) {
				// Shortened on the left: 0 becomes 1 and stops, -1 becomes 0 and continues, 1
				// becomes 2 and needs a rotation.
				if ( nodeParent.balance == 0 ) {
					nodeParent.balance = 1;
					return;
				} else if ( nodeParent.balance == -1 ) {
					nodeParent.balance = 0;
				} else{
					nodeParent.balance = 2;
					if ( nodeParent.right.balance == 0 ) {
						shrinkRightSubTree(nodeParent);
                        return;
					} else if ( nodeParent.right.balance > 0 ) {
						shrinkRightSubTree(nodeParent);
					} else{
						shrinkLeftSubTree(nodeParent.right);
						shrinkRightSubTree(nodeParent);
					}
                    // Continue from the rotated subtree's new root, which shrank by one level.
                    nodeParent = nodeParent.parent;
				}
			} else{
				// Shortened on the right, the mirror: -1 becomes -2 and rotates, 0 becomes -1 and
				// stops, 1 becomes 0 and continues.
				if ( nodeParent.balance == -1 ) {
					nodeParent.balance = -2;
					if ( nodeParent.left.balance == 0 ) {
						shrinkLeftSubTree(nodeParent);
                        return;
					} else if ( nodeParent.left.balance < 0 ) {
						shrinkLeftSubTree(nodeParent);
					} else{
						shrinkRightSubTree(nodeParent.left);
						shrinkLeftSubTree(nodeParent);
					}
                    nodeParent = nodeParent.parent;
				} else if ( nodeParent.balance != 1 ) {
					nodeParent.balance = -1;
					return;
				} else{
					nodeParent.balance = 0;
				}
			}
			toBeChanged = nodeParent;
            nodeParent = nodeParent.parent;
		}
	}
	/**
	 * Walks up while a subtree grew by one level. Example: inserting 3, 2, 1 makes 2 go 0 to -1
	 * and 3 go -1 to -2; since 2 is at -1 one right rotation around 3 sets both to 0.
	 */
	public void fixupInsertion ( AVLNode nodeNew ) {
		size++;
        AVLNode nodeParent = nodeNew.parent;
		while ( nodeParent != head ) {
			if ( nodeParent.left == nodeNew ) {
				// A parent already leaning the other way just becomes balanced, so its height is
				// unchanged and the walk ends.
				if ( nodeParent.balance > 0 ) {
					nodeParent.balance = 0;
					return;
				} else if ( nodeParent.balance == 0 ) {
					nodeParent.balance = -1;
				} else{
					nodeParent.balance = -2;
					// A left child at -1 needs one rotation; at +1 it is first rotated left, a
					// double rotation. Either way the subtree regains its pre-insert height, so
					// the walk ends.
					if ( nodeParent.left.balance == -1 ) {
						shrinkLeftSubTree(nodeParent);
					} else{
						shrinkRightSubTree(nodeParent.left);
						shrinkLeftSubTree(nodeParent);
					}
                    nodeParent = nodeParent.parent;
					return;
				}
			} else{
				// The mirror for growth on the right: +1 becomes 2 and rotates, -1 becomes 0 and
				// stops, 0 becomes 1 and continues.
				if ( nodeParent.balance > 0 ) {
					nodeParent.balance = 2;
					if ( nodeParent.right.balance == 1 ) {
						shrinkRightSubTree(nodeParent);
					} else{
						shrinkLeftSubTree(nodeParent.right);
						shrinkRightSubTree(nodeParent);
					}
                    nodeParent = nodeParent.parent;
					return;
				} else if ( nodeParent.balance != 0 ) {
					nodeParent.balance = 0;
					return;
				} else{
					nodeParent.balance = 1;
				}
			}
			nodeNew = nodeParent;
            nodeParent = nodeParent.parent;
		}
	}
	/**
	 * Returns the next node in key order, or null for the last node; with at most one node there
	 * is none.
	 */
	public AVLNode getSuccessor ( AVLNode thisNode ) {
		if ( size <= 1 ) return null;
		if ( thisNode.right instanceof Terminator ) {
			if ( thisNode.parent == head ) return null;
			if ( thisNode.parent.left == thisNode ) return thisNode.parent;
			// Climbs while the node is a right child; the climb stops at the root because
			// head.right is null, so the root never matches.
			while ( thisNode.parent.right == thisNode ) {
				thisNode = thisNode.parent;
			}
			if ( thisNode.parent != head ){
				return thisNode.parent;
			} else{
				return null;
			}
		} else{
			// Otherwise the successor is the leftmost node of the right subtree.
			if ( thisNode.right.left instanceof Terminator ) { 
                return thisNode.right;
            }
			thisNode = thisNode.right.left;
			while ( !( thisNode.left instanceof Terminator ) ) {
				thisNode = thisNode.left;
			}

			return thisNode;
		}
	}
	/**
	 * Returns the previous node in key order, or null; mirror of getSuccessor but without the size
	 * check.
	 */
	public AVLNode getAntecessor ( AVLNode thisNode ) {
		if ( thisNode == head ) return null;
		if ( thisNode.left instanceof Terminator ) {
            if (thisNode.parent == head) return null;
			if ( thisNode.parent.right == thisNode ) return thisNode.parent;
			// Needs the explicit head test because head.left is the root, so without it the climb
			// would enter head and read its null parent.
			while (!(thisNode.parent == head) && thisNode.parent.left == thisNode) {
				thisNode = thisNode.parent;
			}
			if ( thisNode.parent != head ){
				return thisNode.parent;
			} else{
				return null;
			}
		} else{
			if ( thisNode.left.right instanceof Terminator ) { 
                return thisNode.left;
            }
			thisNode = thisNode.left.right;
			while ( !( thisNode.right instanceof Terminator ) ) {
				thisNode = thisNode.right;
			}

			return thisNode;
		}
	}
	/**
	 * Exchanges the tree positions of two nodes, links and balance factors included; keys and
	 * elements stay with their nodes. Returns false when, for either node, none of its four
	 * neighbouring links points back to it.
	 */
	public boolean swap ( AVLNode thisNode, AVLNode successorNode ) {
		if ( thisNode.parent.left != thisNode && 
			 thisNode.parent.right != thisNode && 
			 thisNode.left.parent != thisNode && 
			 thisNode.right.parent != thisNode ) return false;
		if ( successorNode.parent.left != successorNode && 
			 successorNode.parent.right != successorNode && 
			 successorNode.left.parent != successorNode && 
			 successorNode.right.parent != successorNode ) return false;
		// Parent-child pair: variables are exchanged so that thisNode is the parent and
		// successorNode its child.
		if ( thisNode.parent == successorNode || successorNode.parent == thisNode ) {
            AVLNode nodeTmp;
			if ( successorNode.parent != thisNode ) {
				nodeTmp = thisNode;
				thisNode = successorNode;
				successorNode = nodeTmp;
			}
			if ( thisNode.parent.left == thisNode )
				thisNode.parent.left = successorNode;
			else
				thisNode.parent.right = successorNode;
			// The child's children will belong to thisNode, and the child takes over thisNode's
			// parent slot.
			successorNode.left.parent = thisNode;
			successorNode.right.parent = thisNode;

			successorNode.parent = thisNode.parent;
			thisNode.parent = successorNode;

			int tmpBalance = thisNode.balance;
			thisNode.balance = successorNode.balance;
			successorNode.balance = tmpBalance;

			// If the child was on the left, the parent's right subtree moves to the child's right,
			// the parent takes the child's old children, and the parent becomes the child's left.
			if ( thisNode.left == successorNode ) {
				thisNode.right.parent = successorNode;
				nodeTmp = thisNode.right;
				thisNode.right = successorNode.right;
				successorNode.right = nodeTmp;

				thisNode.left = successorNode.left;
				successorNode.left = thisNode;
			} else{
				thisNode.left.parent = successorNode;
				nodeTmp = thisNode.left;
				thisNode.left = successorNode.left;
				successorNode.left = nodeTmp;

				thisNode.right = successorNode.right;
				successorNode.right = thisNode;
			}
		} else{
            AVLNode nodeTmp = null;
			// Unrelated nodes: both parent slots are redirected and both children's parent links
			// set before the node fields are exchanged, since these lookups read the old parent
			// fields.
			if ( thisNode.parent.left == thisNode )
				thisNode.parent.left = successorNode;
			else
				thisNode.parent.right = successorNode;
			thisNode.left.parent = successorNode;
			thisNode.right.parent = successorNode;

			if ( successorNode.parent.left == successorNode )
				successorNode.parent.left = thisNode;
			else
				successorNode.parent.right = thisNode;
			successorNode.left.parent = thisNode;
			successorNode.right.parent = thisNode;

			nodeTmp = thisNode.left;
			thisNode.left = successorNode.left;
			successorNode.left = nodeTmp;

			nodeTmp = thisNode.right;
			thisNode.right = successorNode.right;
			successorNode.right = nodeTmp;

			nodeTmp = thisNode.parent;
			thisNode.parent = successorNode.parent;
			successorNode.parent = nodeTmp;

			int tmpBalance = thisNode.balance;
			thisNode.balance = successorNode.balance;
			successorNode.balance = tmpBalance;
		}
		return true;
	}
	/**
	 * Right rotation: the left child L rises and L's right subtree becomes this node's left.
	 * Example: node -2 with L -1 gives node -2+1+1 = 0 and L -1+1 = 0.
	 */
	public void shrinkLeftSubTree ( AVLNode toBeLowered ) {
		if ( toBeLowered.left.balance < 0 )
			toBeLowered.balance = toBeLowered.balance + 1 - toBeLowered.left.balance;
		else
			toBeLowered.balance = toBeLowered.balance + 1;
		if ( toBeLowered.balance > 0 ){
			toBeLowered.left.balance = toBeLowered.left.balance + 1 + toBeLowered.balance;
		} else{
			toBeLowered.left.balance = toBeLowered.left.balance + 1;
		}
		if ( toBeLowered.parent.left == toBeLowered ) {
			toBeLowered.parent.left = toBeLowered.left;
		} else{
			toBeLowered.parent.right = toBeLowered.left;
		}
		toBeLowered.left.parent = toBeLowered.parent;
		toBeLowered.parent = toBeLowered.left;
		toBeLowered.left = toBeLowered.left.right;
		// L.right is always non-null, a real node or a Terminator, so its parent link can be set
		// directly.
		toBeLowered.left.parent = toBeLowered;
		toBeLowered.parent.right = toBeLowered;
	}
	/**
	 * Left rotation, the mirror: the right child R rises. Example: node 2 with R 0, as in removal,
	 * gives node 1 and R -1, so the height is kept and fixupRemotion stops.
	 */
	public void shrinkRightSubTree ( AVLNode toBeLowered ) {
		if ( toBeLowered.right.balance > 0 )
			toBeLowered.balance = toBeLowered.balance - 1 - toBeLowered.right.balance;
		else
			toBeLowered.balance = toBeLowered.balance - 1;
		if ( toBeLowered.balance < 0 ){
			toBeLowered.right.balance = toBeLowered.right.balance - 1 + toBeLowered.balance;
		} else{
			toBeLowered.right.balance = toBeLowered.right.balance - 1;
		}
		if ( toBeLowered.parent.left == toBeLowered ) {
			toBeLowered.parent.left = toBeLowered.right;
		} else{
			toBeLowered.parent.right = toBeLowered.right;
		}
		toBeLowered.right.parent = toBeLowered.parent;
		toBeLowered.parent = toBeLowered.right;
		toBeLowered.right = toBeLowered.right.left;
		toBeLowered.right.parent = toBeLowered;
		toBeLowered.parent.left = toBeLowered;
	}

	/**
	 * balance is right height minus left height; a real node always has two non-null children,
	 * while the head has no key and a null right link.
	 */
	public static class AVLNode implements INodeMap {
        public AVLNode left = null;
		public AVLNode right = null;
		public AVLNode parent = null;

		public int balance = 0;
		public Object key;
		public Object element;

		public AVLNode() {
		}

		public AVLNode( Object keyNew, Object elementNew ) {
			key = keyNew;
			element = elementNew;
		}

		public Object getKey() {
			return key;
		}

		public void setKey( Object keyNew ) {
			key = keyNew;
		}

		public Object getElement() {
			return element;
		}

		public void setElement( Object elementNew ) {
			element = elementNew;
		}

		public AVLNode getLeft() {
			return left;
		}

		public void setLeft( AVLNode leftNew ) {
			left = leftNew;
		}

		public AVLNode getRight() {
			return right;
		}

		public void setRight( AVLNode rightNew ) {
			right = rightNew;
		}

		public AVLNode getParent() {
			return parent;
		}

		public void setParent( AVLNode parentNew ) {
			parent = parentNew;
		}

		public int getBalance() {
			return balance;
		}

		public void setBalance( int balanceNew ) {
			balance = balanceNew;
		}
	}
	/**
	 * Marks an empty slot: its balance stays 0, its children are null and code detects it by type,
	 * so rotations can read a child's balance without null checks.
	 */
	public static class Terminator extends AVLNode {
	}
	public static class TerminatorFactory {
		/**
		 * Sets only the parent link; the forLeft argument does not affect the leaf built here.
		 */
		public Terminator createTerminator ( AVLNode nodeForMe, boolean forLeft ) {
			Terminator tmp = new Terminator();
			tmp.parent = nodeForMe;
			tmp.right = null;
			tmp.left = null;
			return tmp;
		}
	}
}

/*
 * Keeps key/element pairs in an AVL tree ordered by a Comparator, with comparator ties broken by a
 * Resolutor, and puts a Terminator object in every empty child slot instead of null. Terminators
 * are chained left to right through their own left and right fields, so each gap between
 * consecutive keys has one attached terminator; removals detach one by nulling its parent, and
 * RightTerminator.next and previous skip detached ones lazily. put walks down to a terminator,
 * splices the new node in and calls fixupInsertion to rebalance upwards; remove and
 * getLeftMostNodeAndRemoveIt unlink through deleteNode, which calls fixupRemotion once. Both
 * fixups use shrinkLeftSubTree and shrinkRightSubTree as their single rotations. The sentinel head
 * holds the root in its left field, so rotations at the root update head.left like any other
 * parent.
 */
package br.com.r4j.commons.util;

import java.util.Comparator;

public class AVLRightTerminatedTree {

	/**
	 * Orders keys; a zero result is passed on to resol before two keys count as equal.
	 */
	protected Comparator comp;
	/**
	 * Breaks comparator ties: resolve on nodes during insertion, resolveKeys on bare keys in get
	 * and remove; a zero from it still means the same entry.
	 */
	protected Resolutor resol;
	/**
	 * Builds each terminator, so a subclass decides how new terminators are linked into the chain.
	 */
	protected TerminatorFactory termFactory;
	
	/**
	 * Sentinel whose left field is the root, null while the tree is empty; its right field is
	 * never assigned, which getSuccessor relies on to stop climbing at the root.
	 */
	protected AVLNode head;
	
	/**
	 * Node count, raised in addNode's empty case and in fixupInsertion and lowered once per
	 * deletion in fixupRemotion; replacing an equal entry leaves it unchanged.
	 */
	protected long size = 0;
	
	/**
	 * Modes for traverse; any other byte value falls through to in-order.
	 */
	public static final byte PRE_ORDER = 1;
	public static final byte IN_ORDER = 2;
	public static final byte POS_ORDER = 3;
	
	public AVLRightTerminatedTree(Comparator compNew, Resolutor resolNew) {
		this(compNew, resolNew, new TerminatorFactory());
	}
	
	public AVLRightTerminatedTree(Comparator compNew, Resolutor resolNew,
			TerminatorFactory termFactoryNew) {
		head = new AVLNode();
		comp = compNew;
		resol = resolNew;
		termFactory = termFactoryNew;
	}

	/**
	 * Prints each node as |key, balance| to System.out in the chosen order; an empty tree prints
	 * nothing.
	 */
	public void traverse(byte mode) {
		
		if (head.left == null) {
			return;
		}
		if (mode  == PRE_ORDER) {
			traversePre(head.left);
		} else if (mode == POS_ORDER) {
			traversePos(head.left);
		} else {
			traverseIn(head.left);
		}
	}
	
	protected void traversePre(AVLNode theOne) {
		
		System.out.print("|" + theOne.key.toString() + ", " + theOne.balance + "|");
		// Terminators are leaf markers, not entries, so recursion stops before them; the same test
		// guards all three walks.
		if (!(theOne.left instanceof Terminator)) {
			traversePre(theOne.left);
		}
		if (!(theOne.right instanceof Terminator)) {
			traversePre(theOne.right);
		}
	}
	
	protected void traversePos(AVLNode theOne) {
		
		if (!(theOne.left instanceof Terminator)) {
			traversePos(theOne.left);
		}
		if (!(theOne.right instanceof Terminator)) {
			traversePos(theOne.right);
		}
		System.out.print("|" + theOne.key.toString() + ", " + theOne.balance + "|");
	}
	
	protected void traverseIn(AVLNode theOne) {
		
		if (!(theOne.left instanceof Terminator)) {
			traverseIn(theOne.left);
		}
		System.out.print("|" + theOne.key.toString() + ", " + theOne.balance + "|");		
		if (!(theOne.right instanceof Terminator)) {
			traverseIn(theOne.right);
		}
	}
	
	public void put(Object key, Object element) {
		addNode(new AVLNode(key, element));
	}
	
	protected void addNode(AVLNode nodeNew) {
		
		// First node: it becomes the root and gets a fresh left terminator plus a right one
		// chained after it.
		if (head.left == null) {
			size++;
			head.left = nodeNew;
			head.left.parent = head;
			head.left.left = termFactory.createTerminator(head.left, true);
			head.left.right = termFactory.createTerminator(head.left, false);
			return;
		}
		
		AVLNode nodeIterator = head.left;
		int result;
		for (;;) {
			
			// Descends by comparator, falling back to resol on a tie; a result still zero means
			// the same entry and leads to replacement below.
			result = comp.compare(nodeNew.key, nodeIterator.key);
			if (result == 0) {
				result = resol.resolve(nodeNew, nodeIterator);
			}
			if (result < 0) {
				if (nodeIterator.left instanceof Terminator) {
					//faz inserÃ§Ã£o a esquerda do nodeIterator
					
					nodeNew.parent = nodeIterator;
					// The terminator already in that slot is reused as the new node's left one, so
					// the gap before the new key keeps its place in the chain; the new right
					// terminator is then linked right after it.
					nodeNew.left = nodeIterator.left;
					nodeNew.left.parent = nodeNew;
					nodeIterator.left = nodeNew;
					nodeNew.right = termFactory.createTerminator(nodeNew, false);
					fixupInsertion(nodeNew);																				
					return;
				}
				nodeIterator = nodeIterator.left;
			} else if (result > 0) {
				if (nodeIterator.right instanceof Terminator) {
					// faz inserção a direita do nodeIterator
					nodeNew.parent = nodeIterator;
					// Same reuse on the right: the old right terminator now marks the gap between
					// nodeIterator's key and the new key, and the fresh one the gap after the new
					// key.
					nodeNew.left = nodeIterator.right;
					nodeNew.left.parent = nodeNew;
					nodeIterator.right = nodeNew;
					nodeNew.right = termFactory.createTerminator(nodeNew, false);
					fixupInsertion(nodeNew);																
					return;
				} else {
					//pular para o proximo nodeIterator
					nodeIterator = nodeIterator.right;	
				}
			} else {
				//2 elementos são iguais, então coloque o novo no lugar do antigo
				
				nodeNew.parent = nodeIterator.parent;
				// The new node takes over all links and the balance of the old one, so shape and
				// terminator chain stay as they were and no fixup or size change follows.
				nodeNew.left = nodeIterator.left;
				nodeNew.right = nodeIterator.right;
				nodeNew.balance = nodeIterator.balance;
				if (nodeIterator.parent.left == nodeIterator) {
					nodeIterator.parent.left = nodeNew;
				} else {
					nodeIterator.parent.right = nodeNew;
				}
				// Children, terminators included, must point back at the replacement or later
				// parent walks would reach the discarded node.
				nodeIterator.right.parent = nodeNew;
				nodeIterator.left.parent = nodeNew;															
				return;
			}
			
		}
		
	}
	
	/**
	 * Same descent as put, but ties go to resolveKeys on the bare key; returns the element, or
	 * null when the walk reaches a terminator or the tree is empty.
	 */
	public Object get(Object key) {
		
		if (head.left == null) {
			return null;			
		}
		
		AVLNode nodeIterator = head.left;
		int result = 0;
		while(!(nodeIterator instanceof Terminator)) {
			result = comp.compare(key, nodeIterator.key);
			if (result == 0) {
				result = resol.resolveKeys(key, nodeIterator.key);
			}
			if (result > 0) {
				nodeIterator = nodeIterator.right;
			} else if (result < 0) {
				nodeIterator = nodeIterator.left;				
			} else {
				return nodeIterator.element;
			}
		}
		
		return null;
	}
	
	public AVLNode getLeftMostNodeAndRemoveIt() {
		
		// The Terminator test covers a head.left still holding a terminator; deleteNode itself
		// resets that case to null.
		if (head.left == null || (head.left instanceof Terminator)) {
			return null;
		}
		
		AVLNode thisNode = head.left;
		while (!(thisNode.left instanceof Terminator)) {
			thisNode = thisNode.left;			
		}
		// The returned node still carries its key and element after being unlinked.
		deleteNode(thisNode);
		return thisNode;
	}
	
	public Object remove(Object key) {
		
		if (head.left == null) {
			return null;			
		}
		
		AVLNode nodeIterator = head.left;
		int result = 0;
		while(!(nodeIterator instanceof Terminator)) {
			result = comp.compare(key, nodeIterator.key);
			if (result == 0) {
				result = resol.resolveKeys(key, nodeIterator.key);
			}
			if (result > 0) {
				nodeIterator = nodeIterator.right;
			} else if (result < 0) {
				nodeIterator = nodeIterator.left;				
			} else {
				// deleteNode does not touch the element field, so it can still be read after
				// unlinking.
				deleteNode(nodeIterator);
				return nodeIterator.element;
			}
		}
		
		return null;
	}
	
	/**
	 * Unlinks one node while keeping one attached terminator per gap: removing a key merges the
	 * gaps on both sides of it, so one bordering terminator is detached. Each branch calls
	 * fixupRemotion once, with +1 when the start node's left side lost height and -1 for its
	 * right.
	 */
	protected void deleteNode(AVLNode nodeIterator) {

		/*
		 * Re-atribui os nós pra fora da arvore
		 */
		if (nodeIterator.left instanceof Terminator) {
			if (nodeIterator.right instanceof Terminator) {
				//nodeIterator nao tem nodes embaixo
				nodeIterator.left.parent = nodeIterator.parent;
				// Leaf: its left terminator takes its slot and the right one is detached, so the
				// gaps before and after the key become one.
				nodeIterator.right.parent = null;				
				if (nodeIterator.parent.left == nodeIterator) {
					nodeIterator.parent.left = nodeIterator.left;
					fixupRemotion(nodeIterator.parent, 1);
				} else {
					nodeIterator.parent.right = nodeIterator.left;					
					fixupRemotion(nodeIterator.parent, -1);					
				}
			} else {
				//nodeIterator so tem filho direito
				// o terminador esquerdo toma o lugar do proximo terminador

				Terminator termTmp = ((RightTerminator)nodeIterator.left).next();
				// Only a right child: the next terminator in the chain is the first gap inside the
				// right subtree; the left terminator moves into that slot, termTmp is detached,
				// then the right child moves up.
				nodeIterator.left.parent = termTmp.parent;
				if (termTmp.parent.left == termTmp) {
					termTmp.parent.left = nodeIterator.left;
				} else {
					termTmp.parent.right = nodeIterator.left;					
				}
				termTmp.parent = null;

				nodeIterator.right.parent = nodeIterator.parent;				
				if (nodeIterator.parent.left == nodeIterator) {
					nodeIterator.parent.left = nodeIterator.right;
					fixupRemotion(nodeIterator.parent, 1);					
				} else {
					nodeIterator.parent.right = nodeIterator.right;					
					fixupRemotion(nodeIterator.parent, -1);					
				}
			}
			
		} else if (nodeIterator.right instanceof Terminator) {
			// nodeIterator so tem filho esquerdo
			nodeIterator.right.parent = null;
			// Only a left child: the right terminator is detached, and the gap at the right end of
			// the left subtree now also covers the gap after the removed key.
			nodeIterator.left.parent = nodeIterator.parent;				
			if (nodeIterator.parent.left == nodeIterator) {
				nodeIterator.parent.left = nodeIterator.left;
				fixupRemotion(nodeIterator.parent, 1);											
			} else {
				nodeIterator.parent.right = nodeIterator.left;					
				fixupRemotion(nodeIterator.parent, -1);								
			}
			
		} else if (nodeIterator.right.left instanceof Terminator) {
			// o noh substituto será o right.
			// o filho direito do nó que vai ser deletado nao tem filho esquerdo
			nodeIterator.right.left.parent = null;				

			// Right child without a left child: its left terminator, the gap just after the
			// deleted key, is detached; the right child moves up, adopting the deleted node's left
			// subtree and balance, and its right side is one level shorter, hence -1.
			if (nodeIterator.parent.left == nodeIterator) {
				nodeIterator.parent.left = nodeIterator.right;									
			} else {
				nodeIterator.parent.right = nodeIterator.right;									
			}
			
			nodeIterator.right.left = nodeIterator.left;
			nodeIterator.left.parent = nodeIterator.right;
			nodeIterator.right.parent = nodeIterator.parent;
			nodeIterator.right.balance = nodeIterator.balance;
			
			fixupRemotion(nodeIterator.right, -1);
			
		} else {
			/**
			 * O noh que muda sera o descendente mais a esquerda de "nodeIterator.right"
			 * (proximo elemento na ordem in-order)
			 */
			AVLNode changeNode = nodeIterator.right;
			// General case: the in-order successor is the leftmost node of the right subtree. Its
			// left terminator is detached, its right subtree takes its old slot, and it then takes
			// the deleted node's place and balance; rebalancing starts at its old parent, whose
			// left side lost a level.
			while (!(changeNode.left instanceof Terminator)) {
				changeNode = changeNode.left;
			}
			
			changeNode.left.parent = null;
			changeNode.parent.left = changeNode.right;			
			changeNode.right.parent = changeNode.parent;
			
			// This old parent is never nodeIterator, because the previous branch handles a
			// successor that is the direct right child.
			AVLNode nodeTmp = changeNode.parent;
			
			changeNode.parent = nodeIterator.parent;
			changeNode.right = nodeIterator.right;
			changeNode.left = nodeIterator.left;
			changeNode.balance = nodeIterator.balance;
			
			if (nodeIterator.parent.left == nodeIterator) {
				nodeIterator.parent.left = changeNode;									
			} else {
				nodeIterator.parent.right = changeNode;									
			}
			
			nodeIterator.right.parent = changeNode;
			nodeIterator.left.parent = changeNode;
			
			fixupRemotion(nodeTmp, 1);			
		}

		// Removing the last node leaves its left terminator in head.left; resetting to null
		// restores the empty state that put and get test for.
		if (head.left instanceof Terminator) {
			head.left = null;
		}

	}
	
	/**
	 * Walks up from the node whose subtree lost height; balance is right height minus left height,
	 * so diff is +1 for a loss on the left and -1 on the right. A result of ±1 stops, since the
	 * height held; 0 means the subtree shrank and the loss passes up; ±2 needs a rotation. E.g.
	 * balance 1 with a left removal gives 2, and if the right child's balance is 0 one rotation
	 * keeps the height, so the walk ends.
	 */
	protected void fixupRemotion(AVLNode toBeChanged, int diff) {
		
		size--;
		// The removed node was the root, so there is nothing above to rebalance.
		if (toBeChanged == head) {
			return;
		}
		
		toBeChanged.balance = toBeChanged.balance + diff;
		if (toBeChanged.balance == 2) {
			
			if (toBeChanged.right.balance == 0) {
				shrinkRightSubTree(toBeChanged);
				return;
			}
			// A right child leaning right needs one rotation, leaning left a double one; either
			// way the subtree ends a level shorter, so the walk goes on from the new subtree root,
			// now the rotated node's parent.
			if (toBeChanged.right.balance > 0) {
				shrinkRightSubTree(toBeChanged);				
			} else {
				shrinkLeftSubTree(toBeChanged.right);
				shrinkRightSubTree(toBeChanged);								
			}
			toBeChanged = toBeChanged.parent;
			
		} else if (toBeChanged.balance == -2) {

			if (toBeChanged.left.balance == 0) {
				shrinkLeftSubTree(toBeChanged);				
				return;
			}
			if (toBeChanged.left.balance < 0) {
				shrinkLeftSubTree(toBeChanged);				
			} else {
				shrinkRightSubTree(toBeChanged.left);
				shrinkLeftSubTree(toBeChanged);								
			}
			toBeChanged = toBeChanged.parent;
			
		} else if (toBeChanged.balance != 0) {
			return;
		}
		
		AVLNode nodeParent = toBeChanged.parent;
		
		while (nodeParent != head) {		
			
			// Loss from the left: 0 becomes 1 and stops, -1 becomes 0 and continues, 1 becomes 2
			// and is rotated.
			if (nodeParent.left == toBeChanged) {

				if (nodeParent.balance == 0) {
					nodeParent.balance = 1;
					return;
				} else if (nodeParent.balance == -1) {
					nodeParent.balance = 0;
					
				} else {
					nodeParent.balance = 2;
					if (nodeParent.right.balance == 0) {
						shrinkRightSubTree(nodeParent);
						return;
					}					
					if (nodeParent.right.balance > 0) {
						shrinkRightSubTree(nodeParent);
					} else {
						shrinkLeftSubTree(nodeParent.right);
						shrinkRightSubTree(nodeParent);
					}
					nodeParent = nodeParent.parent;
				}

			} else {
				
				// Loss from the right: -1 becomes -2 and is rotated, 1 becomes 0 and continues, 0
				// becomes -1 and stops.
				if (nodeParent.balance == -1) {
					nodeParent.balance = -2;
					if (nodeParent.left.balance == 0) {
						shrinkLeftSubTree(nodeParent);
						return;
					}					
					if (nodeParent.left.balance < 0) {
						shrinkLeftSubTree(nodeParent);
					} else {
						shrinkRightSubTree(nodeParent.left);
						shrinkLeftSubTree(nodeParent);
					}
					nodeParent = nodeParent.parent;
				} else if (nodeParent.balance == 1) {
					nodeParent.balance = 0;
					
				} else {
					nodeParent.balance = -1;
					return;					
				}
				
			}
			
			// After a rotation nodeParent was already moved to the new subtree root, so this steps
			// past the rotated part.
			toBeChanged = nodeParent;
			nodeParent = nodeParent.parent;
		}

	}

	/**
	 * Walks up from a freshly linked node, lowering each ancestor's balance for growth on its left
	 * and raising it for growth on its right. Reaching 0 stops, ±1 passes growth upwards, ±2 is
	 * rotated, which restores the old height, so it returns. E.g. inserting 1, 2, 3: at 1 the
	 * balance goes 1 then 2, the right child 2 has balance 1, so shrinkRightSubTree lifts 2 to the
	 * root.
	 */
	public void fixupInsertion(AVLNode nodeNew) {
		
		size++;
        AVLNode nodeParent = nodeNew.parent;
		
		while (nodeParent != head) {		
			if (nodeParent.left == nodeNew) {
				if (nodeParent.balance > 0) {
					nodeParent.balance = 0;						
					return;
				} else if (nodeParent.balance == 0) {					
					nodeParent.balance = -1;
				} else {
					nodeParent.balance = -2;						
					// Left child leaning left takes one right rotation; leaning right, it is first
					// rotated left, then the parent right.
					if (nodeParent.left.balance == -1) {
						shrinkLeftSubTree(nodeParent);
					} else {
						shrinkRightSubTree(nodeParent.left);
						shrinkLeftSubTree(nodeParent);
					}
					nodeParent = nodeParent.parent;
					return;
				}
			} else {
				if (nodeParent.balance > 0) {
					nodeParent.balance = 2;						
					if (nodeParent.right.balance == 1) {
						shrinkRightSubTree(nodeParent);
					} else {
						shrinkLeftSubTree(nodeParent.right);
						shrinkRightSubTree(nodeParent);
					}
					nodeParent = nodeParent.parent;
					return;
				} else if (nodeParent.balance == 0) {					
					nodeParent.balance = 1;						
				} else {
					nodeParent.balance = 0;						
					return;
				}
			}

			nodeNew = nodeParent;			
			nodeParent = nodeParent.parent;		
		}
		
	}
	
	/**
	 * Returns the node with the next key in order, or null for the last node or a tree of at most
	 * one node.
	 */
	public AVLNode getSuccessor(AVLNode thisNode) {
		
		if (size <= 1) {
			return null;
		}
		
		if (thisNode.right instanceof Terminator) {
			if (thisNode.parent == head) {
				return null;
			}
			if (thisNode.parent.left == thisNode) {
				return thisNode.parent;
			}
			// Climbs while coming from a right child; at the root the test fails because
			// head.right is never set, and a root whose parent is head means no successor.
			while (thisNode.parent.right == thisNode) {
				thisNode = thisNode.parent;
			}
			if (thisNode.parent != head) {
				return thisNode.parent;
			}
			return null;
		}
		
		if (thisNode.right.left instanceof Terminator) {
			return thisNode.right;
		}
		
		thisNode = thisNode.right.left;
		while (!(thisNode.left instanceof Terminator)) {
			thisNode = thisNode.left;
		}
		return thisNode;
	}
	
	/**
	 * Returns the node with the previous key in order, or null for the first node or head.
	 */
	public AVLNode getAntecessor(AVLNode thisNode) {
		
		if (thisNode == head) {
			return null;
		}
		
		if (thisNode.left instanceof Terminator) {
			if (thisNode.parent == head) {
				return null;
			}
			if (thisNode.parent.right == thisNode) {
				return thisNode.parent;
			}
			// Unlike getSuccessor, head must be tested here, since the root is head's left child
			// and the climb would otherwise pass it.
			while ((thisNode.parent != head) && (thisNode.parent.left == thisNode)) {
				thisNode = thisNode.parent;
			}
			if (thisNode.parent != head) {
				return thisNode.parent;
			}
			return null;
		}
		
		if (thisNode.left.right instanceof Terminator) {
			return thisNode.left;
		}
		
		thisNode = thisNode.left.right;
		while (!(thisNode.right instanceof Terminator)) {
			thisNode = thisNode.right;
		}
		return thisNode;
	}
	
	/**
	 * Exchanges the tree positions and balances of two nodes, each keeping its own key and
	 * element. Returns false without changes when either node has none of its four links pointing
	 * back to it.
	 */
	public boolean swap(AVLNode thisNode, AVLNode successorNode) {
		
		if ((thisNode.parent.left != thisNode) && (thisNode.parent.right != thisNode)
				&& (thisNode.left.parent !=thisNode) && (thisNode.right.parent != thisNode)) {
			return false;
		}
		if ((successorNode.parent.left != successorNode) && (successorNode.parent.right != successorNode)
				&& (successorNode.left.parent != successorNode) && (successorNode.right.parent != successorNode)) {
			return false;
		}
		
		AVLNode nodeTmp = null;
		int tmpBalance = 0;
		
		// Parent and child: reorder so thisNode is the parent, then the child takes the parent's
		// slot and the parent goes to the child's side, taking the child's old subtrees.
		if ((thisNode.parent == successorNode) || (successorNode.parent == thisNode)) {
			if (successorNode.parent != thisNode) {
				nodeTmp = thisNode;
				thisNode = successorNode;
				successorNode = nodeTmp;
			}
			
			if (thisNode.parent.left == thisNode) {
				thisNode.parent.left = successorNode;
			} else {
				thisNode.parent.right = successorNode;
			}
			
			successorNode.left.parent = thisNode;
			successorNode.right.parent = thisNode;
			successorNode.parent = thisNode.parent;
			thisNode.parent = successorNode;
			
			tmpBalance = thisNode.balance;
			thisNode.balance = successorNode.balance;
			successorNode.balance = tmpBalance;
			
			if (thisNode.left == successorNode) {
				thisNode.right.parent = successorNode;
				
				nodeTmp = thisNode.right;
				thisNode.right = successorNode.right;
				successorNode.right = nodeTmp;
				
				thisNode.left = successorNode.left;
				successorNode.left = thisNode;
			} else {
				thisNode.left.parent = successorNode;

				nodeTmp = thisNode.left;
				thisNode.left = successorNode.left;
				successorNode.left = nodeTmp;
				
				thisNode.right = successorNode.right;
				successorNode.right = thisNode;
			}
			
		} else {
			
			// Unrelated nodes: parent slots and children are redirected to the other node before
			// the link fields are exchanged, so those reads still see the old links.
			if (thisNode.parent.left == thisNode) {
				thisNode.parent.left = successorNode;
			} else {
				thisNode.parent.right = successorNode;
			}
			thisNode.left.parent = successorNode;
			thisNode.right.parent = successorNode;

			if (successorNode.parent.left == successorNode) {
				successorNode.parent.left = thisNode;
			} else {
				successorNode.parent.right = thisNode;
			}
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
		
			tmpBalance = thisNode.balance;
			thisNode.balance = successorNode.balance;
			successorNode.balance = tmpBalance;
		}
		
		return true;
	}
	
	/**
	 * Right rotation: the left child moves into toBeLowered's slot and its right subtree becomes
	 * toBeLowered's left. E.g. toBeLowered -2 over a left child -1 gives -2+1+1 = 0, which is not
	 * positive, so the child becomes -1+1 = 0.
	 */
	public void shrinkLeftSubTree(AVLNode toBeLowered) {

		if (toBeLowered.left.balance < 0) {
			toBeLowered.balance = toBeLowered.balance + 1 - toBeLowered.left.balance;
		} else {
			toBeLowered.balance++;			
		}
		if (toBeLowered.balance > 0) {
			toBeLowered.left.balance = toBeLowered.left.balance + 1 + toBeLowered.balance;
		} else {
			toBeLowered.left.balance++;
		}
		
	    // The parent may be head, in which case head.left changes and the child becomes the root.
	    if (toBeLowered.parent.left == toBeLowered) {
	        toBeLowered.parent.left = toBeLowered.left;
	    } else {
	        toBeLowered.parent.right = toBeLowered.left;
	    }
	
	    toBeLowered.left.parent = toBeLowered.parent;
		toBeLowered.parent = toBeLowered.left;
	    toBeLowered.left = toBeLowered.left.right;
	    toBeLowered.left.parent = toBeLowered;
		toBeLowered.parent.right = toBeLowered;
	}

	/**
	 * Left rotation, the mirror of shrinkLeftSubTree; e.g. toBeLowered 2 over a right child 1
	 * gives 2-1-1 = 0 and the child 1-1 = 0.
	 */
	public void shrinkRightSubTree(AVLNode toBeLowered) {

		if (toBeLowered.right.balance > 0) {
			toBeLowered.balance = toBeLowered.balance - 1 - toBeLowered.right.balance;
		} else {
			toBeLowered.balance--;
		}
		if (toBeLowered.balance < 0) {
			toBeLowered.right.balance = toBeLowered.right.balance - 1 + toBeLowered.balance;
		} else {
			toBeLowered.right.balance--;			
		}
		
	    if (toBeLowered.parent.left == toBeLowered) {
	        toBeLowered.parent.left = toBeLowered.right;
	    } else {
	        toBeLowered.parent.right = toBeLowered.right;
	    }
	
	    toBeLowered.right.parent = toBeLowered.parent;
		toBeLowered.parent = toBeLowered.right;
	    toBeLowered.right = toBeLowered.right.left;
	    toBeLowered.right.parent = toBeLowered;
		toBeLowered.parent.left = toBeLowered;
	}
	
	
	/**
	 * Tree entry; balance is right subtree height minus left, held in -1..1 outside the fixups.
	 * head is a keyless instance from the no-argument constructor.
	 */
	public static class AVLNode implements INodeMap {

		public AVLNode left = null;
		public AVLNode right = null;
		public AVLNode parent = null;
		public int balance = 0;
		
		public Object key;
		public Object element;
		
		public AVLNode() {
			super();
		}
		
		public AVLNode(Object keyNew, Object elementNew) {
			key = keyNew;
			element = elementNew;
		}
		
		
		public Object getKey() {
			return key;
		}

		public void setKey(Object keyNew) {
			key = keyNew;
		}
		
		public Object getElement() {
			return element;
		}

		public void setElement(Object elementNew) {
			element = elementNew;
		}

		public AVLNode getLeft() {
			return left;
		}
		public void setLeft(AVLNode leftNew) {
			left = leftNew;
		}
		public AVLNode getRight() {
			return right;
		}
		public void setRight(AVLNode rightNew) {
			right = rightNew;
		}
		public AVLNode getParent() {
			return parent;
		}
		public void setParent(AVLNode parentNew) {
			parent = parentNew;
		}
		public int getBalance() {
			return balance;
		}
		public void setBalance(int balanceNew) {
			balance = balanceNew;
		}
		
		/**
		 * Follows right links down from the left child to the terminator at the right end of the
		 * left subtree, the gap just before this node's key; a terminator in left is returned as
		 * is.
		 */
		public Terminator getLeftTerminator() {
			AVLNode nodeHelper = left;
			while (!(nodeHelper instanceof Terminator)) {
				nodeHelper = nodeHelper.right;
			}
			return (Terminator)nodeHelper;
		}
		
	}

	/**
	 * Marks an empty child slot: parent is the owning node, or null once detached, and left and
	 * right serve as previous and next links in the terminator chain.
	 */
	public static class Terminator extends AVLNode {

	}
	
	public static class RightTerminator extends Terminator {

		/**
		 * Returns the next attached terminator, or null at the chain's end; detached ones met on
		 * the way are skipped and the chain is spliced past them, so later calls need one step.
		 */
		public Terminator next() {
			AVLNode nodeHelper = right;
			if ((nodeHelper == null) || (nodeHelper.parent != null)) {
				return (Terminator)nodeHelper;
			}
			while ((nodeHelper != null) && (nodeHelper.parent == null)) {
				nodeHelper = nodeHelper.right;
			}
			right = nodeHelper;
			if (nodeHelper != null) {
				nodeHelper.left = this;				
			}
			return (Terminator)nodeHelper;
		}
		
		/**
		 * Mirror of next, skipping detached terminators to the left.
		 */
		public Terminator previous() {
			AVLNode nodeHelper = left;
			if ((nodeHelper == null) || (nodeHelper.parent != null)) {
				return (Terminator)nodeHelper;
			}
			while ((nodeHelper != null) && (nodeHelper.parent == null)) {
				nodeHelper = nodeHelper.left;
			}
			left = nodeHelper;
			if (nodeHelper != null) {
				nodeHelper.right = this;				
			}
			return (Terminator)nodeHelper;
		}
	}

	public static class TerminatorFactory {
		
		/**
		 * Always builds a RightTerminator, whatever the value of forLeft. A right terminator is
		 * chained just after the node's left one, the gap before it in order.
		 */
		public Terminator createTerminator(AVLNode nodeForMe, boolean forLeft) {
			Terminator tmp;
			tmp = new RightTerminator();
			tmp.parent = nodeForMe;
			tmp.right = null;
			tmp.left = null;
			// A right terminator for a node whose left is already a RightTerminator is linked
			// between that one and its next; in addNode, forLeft true is passed only for the first
			// node and starts the chain alone.
			if (!forLeft && nodeForMe.left instanceof RightTerminator) {
				tmp.left = nodeForMe.left;
				tmp.right = ((RightTerminator)nodeForMe.left).next();
				nodeForMe.left.right = tmp;
				if (tmp.right != null) tmp.right.left = tmp;
			}
			return tmp;
		}
	}
	
}
